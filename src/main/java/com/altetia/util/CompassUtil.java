package com.altetia.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/** Helpers to express relative direction + turn hints. */
@Environment(EnvType.CLIENT)
public final class CompassUtil {
    private CompassUtil() {}

    /**
     * Starts at S and steps 45° toward W, matching a bearing where 0 = S and 90 = W.
     */
    private static final String[] DIRS = {"S", "SW", "W", "NW", "N", "NE", "E", "SE"};

    /** Returns a short cardinal string like "NE" and a turn hint like "15°". */
    public static String directionFromPlayer(float playerYaw, class_243 from, class_243 to) {
        double dx = to.field_1352 - from.field_1352;
        double dz = to.field_1350 - from.field_1350;
        // In MC: yaw 0 = S (+Z). Compute angle where 0 = E (+X), rotating like a compass.
        double angleTo = Math.toDegrees(Math.atan2(dz, dx)) - 90.0; // 0 = S
        double relative = class_3532.method_15338(angleTo - playerYaw); // -180..180
        double bearing = class_3532.method_15338(angleTo); // absolute-ish (0=S,90=W,-90=E,180/-180=N)

        // Java's % keeps the sign, so negative bearings need +8. Due north gives bearing -180,
        // round(-4) = -4, and -4 + 8 = 4, which is "N". Due east gives -90, then -2, then 6, which
        // is "E".
        int idx = (int) Math.round(bearing / 45.0) % 8;
        if (idx < 0) idx += 8;
        // Prints the signed turn angle, for example "NE (-35°)".
        return DIRS[idx] + String.format(" (%.0f°)", relative);
    }

    /** Absolute cardinal for coordinate display. */
    public static String absoluteDirection(class_243 from, class_243 to) {
        double dx = to.field_1352 - from.field_1352;
        double dz = to.field_1350 - from.field_1350;
        double bearing = class_3532.method_15338(Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        int idx = (int) Math.round(bearing / 45.0) % 8;
        if (idx < 0) idx += 8;
        return DIRS[idx];
    }

    /** Converts a relative turn delta to an arrow character. */
    public static String relativeArrow(float playerYaw, class_243 from, class_243 to) {
        double dx = to.field_1352 - from.field_1352;
        double dz = to.field_1350 - from.field_1350;
        double angleTo = Math.toDegrees(Math.atan2(dz, dx)) - 90.0;
        double relative = class_3532.method_15338(angleTo - playerYaw); // -180..180
        // relative: 0 ahead, +90 right, -90 left, ±180 behind.
        if (relative >= -22.5 && relative < 22.5) return "↑";
        if (relative >= 22.5 && relative < 67.5) return "↗";
        if (relative >= 67.5 && relative < 112.5) return "→";
        if (relative >= 112.5 && relative < 157.5) return "↘";
        if (relative >= 157.5 || relative < -157.5) return "↓";
        if (relative >= -157.5 && relative < -112.5) return "↙";
        if (relative >= -112.5 && relative < -67.5) return "←";
        return "↖";
    }
}
