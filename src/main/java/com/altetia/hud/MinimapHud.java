/*
 * Holds the minimap's on-screen square and its drawing helpers. panelRect reports x, y and a side
 * length taken from ClientConfig after ensurePosition, and clampToScreen pulls minimapX and
 * minimapY back inside the screen. The helpers work one pixel rectangle at a time: a
 * point-in-circle test, name shortening, filled dots with a black ring, an arrow marker and a
 * circle outline.
 */
package com.altetia.hud;

import com.altetia.config.ClientConfig;
import com.altetia.data.NearbyPokemonScanner;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_9779;

/**
 * Minimap HUD; its position can be moved in edit mode.
 */
@Environment(EnvType.CLIENT)
public final class MinimapHud {
    /** Minimap rendering is switched off. */
    private static final boolean RENDERING_ENABLED = false;

    private MinimapHud() {
    }

    public static void render(class_332 ctx, class_9779 tickCounter) {
    }

    /**
     * Compares squared distances to avoid a square root; points on the edge count as inside: (3,4)
     * with r = 5 gives 25 <= 25.
     */
    private static boolean inCircle(float px, float py, float cx, float cy, float r) {
        float dx = px - cx;
        float dy = py - cy;
        return dx * dx + dy * dy <= r * r;
    }

    /**
     * Null or empty gives "?"; names over 8 characters become 7 plus an ellipsis.
     */
    private static String shortName(String species) {
        if (species == null || species.isEmpty()) return "?";
        String s = NearbyPokemonScanner.capitalize(species);
        if (s.length() > 8) s = s.substring(0, 7) + "…";
        return s;
    }

    /**
     * Pixels with r² < d² <= (r+1)² form the black ring and those with d² <= r² take the colour;
     * for r = 2, (1,1) is filled while (2,2) with d² = 8 and (0,3) with d² = 9 are ring.
     */
    private static void drawDot(class_332 ctx, int cx, int cy, int r, int color) {
        for (int dy = -r - 1; dy <= r + 1; dy++) {
            for (int dx = -r - 1; dx <= r + 1; dx++) {
                int d2 = dx * dx + dy * dy;
                if (d2 <= (r + 1) * (r + 1) && d2 > r * r) {
                    ctx.method_25294(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, 0xFF000000);
                } else if (d2 <= r * r) {
                    ctx.method_25294(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
                }
            }
        }
    }

    private static void drawPlayerMarker(class_332 ctx, int cx, int cy) {
        // Upward arrow marking the player
        int color = 0xFFFFFFFF;
        int outline = 0xFF000000;
        for (int i = 0; i <= 5; i++) {
            // Half-widths for rows 0 to 5 are 1, 1, 2, 3, 3, 2, giving a point that widens then
            // narrows; the inner fill is two pixels narrower than the outline.
            int w = i == 0 ? 1 : (i < 4 ? i : 7 - i);
            int y = cy - 5 + i;
            ctx.method_25294(cx - w, y, cx + w + 1, y + 1, outline);
            if (w > 0) ctx.method_25294(cx - w + 1, y, cx + w, y + 1, i < 4 ? 0xFFFFEE55 : color);
        }
        // The stem below the head is three pixels wide in outline, with a one-pixel fill inside.
        ctx.method_25294(cx - 1, cy, cx + 2, cy + 4, outline);
        ctx.method_25294(cx, cy, cx + 1, cy + 3, 0xFFFFEE55);
    }

    private static void drawCircleOutline(class_332 ctx, int cx, int cy, int r, int color) {
        int lastX = -1;
        int lastY = -1;
        // Samples 180 angles two degrees apart and skips a pixel only when it repeats the one just
        // drawn.
        for (int a = 0; a < 360; a += 2) {
            double rad = Math.toRadians(a);
            int x = cx + (int) Math.round(Math.cos(rad) * r);
            int y = cy + (int) Math.round(Math.sin(rad) * r);
            if (x != lastX || y != lastY) {
                ctx.method_25294(x, y, x + 1, y + 1, color);
                lastX = x;
                lastY = y;
            }
        }
    }

    /** Minimap rectangle on screen: x, y, width, height. */
    public static int[] panelRect() {
        ClientConfig cfg = ClientConfig.get();
        class_310 client = class_310.method_1551();
        if (client != null) cfg.ensurePosition(client.method_22683().method_4486(), client.method_22683().method_4502());
        int s = cfg.displaySize();
        return new int[]{cfg.minimapX, cfg.minimapY, s, s};
    }

    /** Clamp the minimap back on-screen. */
    public static void clampToScreen() {
        ClientConfig cfg = ClientConfig.get();
        class_310 client = class_310.method_1551();
        if (client == null) return;
        int sw = client.method_22683().method_4486();
        int sh = client.method_22683().method_4502();
        int s = cfg.displaySize();
        // Same rule as the compact panel: with sw = 400, s = 120 and minimapX = 350, the result is
        // 280.
        cfg.minimapX = class_3532.method_15340(cfg.minimapX, 0, Math.max(0, sw - 16));
        cfg.minimapY = class_3532.method_15340(cfg.minimapY, 0, Math.max(0, sh - 16));
        if (cfg.minimapX + s > sw) cfg.minimapX = Math.max(0, sw - s);
        if (cfg.minimapY + s > sh) cfg.minimapY = Math.max(0, sh - s);
    }
}
