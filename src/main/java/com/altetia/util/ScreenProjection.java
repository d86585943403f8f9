/*
 * Turns a world position into a screen pixel by measuring its horizontal and vertical angle from
 * the player's eye and scaling those angles linearly against half the field of view. The result is
 * pinned inside a 14-pixel margin, and a separate flag tells whether the point lay within the
 * view.
 */
package com.altetia.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;

/** Projects a world position to screen coordinates. */
@Environment(EnvType.CLIENT)
public final class ScreenProjection {
    private ScreenProjection() {}

    @Environment(EnvType.CLIENT)
    public record Point(int x, int y, boolean onScreen) {}

    public static Point project(class_243 world, class_310 client) {
        // With no player there is no eye to measure from, so (0, 0) off screen is returned.
        if (client.field_1724 == null) return new Point(0, 0, false);
        class_243 eye = client.field_1724.method_33571();
        double dx = world.field_1352 - eye.field_1352;
        double dy = world.field_1351 - eye.field_1351;
        double dz = world.field_1350 - eye.field_1350;
        double horiz = Math.sqrt(dx * dx + dz * dz);

        float yawTo = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float relYaw = class_3532.method_15393(yawTo - client.field_1724.method_36454());
        // Negated so a target above the eye gives a negative angle, the same sign as the pitch
        // subtracted on the next line.
        float pitchTo = (float) -Math.toDegrees(Math.atan2(dy, Math.max(0.001, horiz)));
        float relPitch = pitchTo - client.field_1724.method_36455();

        double fov = client.field_1690.method_41808().method_41753();
        int sw = client.method_22683().method_4486();
        // Math.max(1, sh) below keeps a zero height from dividing by zero.
        int sh = client.method_22683().method_4502();
        // The fov option is vertical. The horizontal half-angle comes from it and the aspect
        // ratio. For example, fov 70 at 1920x1080 gives about 51.2 and 35.
        float halfFovY = (float) (fov * 0.5);
        float halfFovX = (float) Math.toDegrees(Math.atan(
                Math.tan(Math.toRadians(halfFovY)) * sw / Math.max(1, sh)));

        // Angles scale linearly: with halfFovX 51.2, a relYaw of 25.6 gives nx 0.5 and sx 1440 on
        // a 1920-wide screen.
        float nx = relYaw / halfFovX;
        float ny = relPitch / halfFovY;
        // Allows 5% past each edge before the point counts as off screen.
        boolean onScreen = Math.abs(nx) <= 1.05f && Math.abs(ny) <= 1.05f;

        float sx = sw * 0.5f + nx * (sw * 0.5f);
        float sy = sh * 0.5f + ny * (sh * 0.5f);

        int margin = 14;
        // Clamped after onScreen is decided, so off-screen targets are still drawn pinned at the
        // nearest border with the flag false.
        int x = class_3532.method_15340(Math.round(sx), margin, sw - margin);
        int y = class_3532.method_15340(Math.round(sy), margin, sh - margin);

        return new Point(x, y, onScreen);
    }
}
