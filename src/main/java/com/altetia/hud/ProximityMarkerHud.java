/*
 * Draws a screen-space marker for each nearby Pokémon hit, up to MAX_MARKERS per frame. render
 * returns early unless markers are enabled, a player and world exist, the flag at
 * field_1690.field_1842 is off, and either no screen is open or one of the two layout screens is.
 * It then scans, projects each hit's position to a screen point, and draws a framed sprite with a
 * name, a backed name label with a diamond, or a ring with a diamond, followed by a distance
 * label. drawDiamond and drawOutlinedCircle build their shapes from one-pixel-high and one-pixel
 * fills.
 */
package com.altetia.hud;

import com.altetia.config.ClientConfig;
import com.altetia.data.NearbyPokemonScanner;
import com.altetia.ui.MinimapLayoutScreen;
import com.altetia.ui.PanelLayoutScreen;
import com.altetia.util.PokemonSpriteHelper;
import com.altetia.util.RarityUtil;
import com.altetia.util.ScreenProjection;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Floating in-world icon markers for nearby Pokémon. Reuses NearbyPokemonScanner
 * + ScreenProjection.
 */
@Environment(EnvType.CLIENT)
public final class ProximityMarkerHud {

    /**
     * Markers drawn per frame; hits are taken in the order the scanner returns them, so only the
     * first 24 are drawn.
     */
    private static final int MAX_MARKERS = 24;

    private ProximityMarkerHud() {
    }

    public static void render(class_332 ctx, class_9779 tickCounter) {
        ClientConfig cfg = ClientConfig.get();
        if (!cfg.iconMarkersEnabled) return;

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) return;
        if (client.field_1690.field_1842) return;
        // The two layout screens let markers through while they are open; any other open screen
        // hides every marker.
        if (client.field_1755 != null
                && !(client.field_1755 instanceof MinimapLayoutScreen)
                && !(client.field_1755 instanceof PanelLayoutScreen)) {
            return;
        }

        List<NearbyPokemonScanner.Hit> hits = NearbyPokemonScanner.scan(client);
        int count = 0;
        for (NearbyPokemonScanner.Hit hit : hits) {
            // Post-increment means the check sees 0 to 23 for the first 24 hits and breaks on the
            // 25th.
            if (count++ >= MAX_MARKERS) break;
            // Projects a point 0.75 higher on the Y axis than the hit position, not the position
            // itself.
            class_243 aim = hit.pos().method_1031(0.0, 0.75, 0.0);
            ScreenProjection.Point p = ScreenProjection.project(aim, client);

            int color = RarityUtil.color(hit.rarity());
            String name = NearbyPokemonScanner.capitalize(hit.species());

            PokemonSpriteHelper.Mode mode = PokemonSpriteHelper.resolveMode(hit.species());

            // Default mode: sprite (16x16). Falls back to a name label if the
            // sprite could not be drawn for this species.
            int size = 16;
            boolean drewSprite = false;
            if (mode == PokemonSpriteHelper.Mode.SPRITE) {
                drewSprite = PokemonSpriteHelper.drawSprite(
                        ctx, hit.species(), p.x() - size / 2, p.y() - size / 2, size);
            }

            // Frames the sprite in an 18x18 rectangle, one pixel out on each side, in the rarity
            // color, then centres the name two pixels below the sprite's bottom edge.
            if (drewSprite) {
                ctx.method_49601(p.x() - size / 2 - 1, p.y() - size / 2 - 1,
                        size + 2, size + 2, color);
                int tw = client.field_1772.method_1727(name);
                ctx.method_25303(client.field_1772, name, p.x() - tw / 2, p.y() + size / 2 + 2, color);
            } else if (mode == PokemonSpriteHelper.Mode.NAME_ONLY
                    || (mode == PokemonSpriteHelper.Mode.SPRITE && !drewSprite)) {
                int tw = client.field_1772.method_1727(name);
                // The translucent backing box spans the text width plus 3 pixels on each side and
                // 12 pixels of height centred on p.y(); the diamond sits 12 pixels above the
                // centre.
                ctx.method_25294(p.x() - tw / 2 - 3, p.y() - 6, p.x() + tw / 2 + 3, p.y() + 6,
                        0x88000000);
                ctx.method_25303(client.field_1772, name, p.x() - tw / 2, p.y() - 4, color);
                drawDiamond(ctx, p.x(), p.y() - 12, 4, color);
            } else {
                drawOutlinedCircle(ctx, p.x(), p.y(), 5, color);
                drawDiamond(ctx, p.x(), p.y(), 3, color);
            }

            // Distance is rounded to whole metres, so 12.6 gives "13m"; it sits size/2 + 12 = 20
            // pixels below the centre after a sprite, or 8 pixels below otherwise.
            String dist = String.format("%.0fm", hit.distance());
            int dw = client.field_1772.method_1727(dist);
            ctx.method_25303(client.field_1772, dist, p.x() - dw / 2,
                    p.y() + (drewSprite ? size / 2 + 12 : 8), 0xFFCCCCCC);
        }
    }

    /**
     * Fills r+1 rows growing from width 1 to 2r+1 for the top half and mirrors all but the widest
     * row below, giving 2r+1 rows; for r = 3 the widths are 1, 3, 5, 7, 5, 3, 1.
     */
    private static void drawDiamond(class_332 ctx, int cx, int cy, int r, int color) {
        for (int i = 0; i <= r; i++) {
            int w = i * 2 + 1;
            ctx.method_25294(cx - i, cy - r + i, cx - i + w, cy - r + i + 1, color);
            if (i < r) {
                ctx.method_25294(cx - i, cy + r - i, cx - i + w, cy + r - i + 1, color);
            }
        }
    }

    /**
     * Plots single pixels whose squared distance lies between (r-1)² and r², a thin ring; for r =
     * 5 that is 16 to 25. The color keeps its RGB but is forced fully opaque.
     */
    private static void drawOutlinedCircle(class_332 ctx, int cx, int cy, int r, int color) {
        int outline = 0xFF000000 | (color & 0x00FFFFFF);
        for (int dy = -r; dy <= r; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                int d2 = dx * dx + dy * dy;
                if (d2 >= (r - 1) * (r - 1) && d2 <= r * r) {
                    ctx.method_25294(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, outline);
                }
            }
        }
    }
}
