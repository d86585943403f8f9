// Stand-in for Minecraft's class_3532 (MathHelper): the few helpers the mod calls.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    /** Wraps an angle into [-180, 180). */
    public static double method_15338(double degrees) {
        double d = degrees % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }

    public static float method_15393(float degrees) {
        return (float) method_15338(degrees);
    }

    public static int method_15340(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static double method_15350(double value, double min, double max) {
        return Math.min(Math.max(value, min), max);
    }

    public static int method_15357(double value) {
        return (int) Math.floor(value);
    }

    /** Hue, saturation and value in 0..1 to 0xRRGGBB. */
    public static int method_15369(float hue, float saturation, float value) {
        float h = (hue - (float) Math.floor(hue)) * 6f;
        int sector = (int) h % 6;
        float f = h - (int) h;
        float p = value * (1f - saturation);
        float q = value * (1f - f * saturation);
        float t = value * (1f - (1f - f) * saturation);
        float[] rgb = switch (sector) {
            case 0 -> new float[]{value, t, p};
            case 1 -> new float[]{q, value, p};
            case 2 -> new float[]{p, value, t};
            case 3 -> new float[]{p, q, value};
            case 4 -> new float[]{t, p, value};
            default -> new float[]{value, p, q};
        };
        // Channels are rounded here, while Minecraft's hsvToRgb truncates them, so a channel here
        // can come out one higher.
        return (Math.round(rgb[0] * 255) << 16) | (Math.round(rgb[1] * 255) << 8) | Math.round(rgb[2] * 255);
    }
}
