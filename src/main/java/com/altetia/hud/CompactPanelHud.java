/*
 * Draws a panel of nearby hits from NearbyPokemonScanner.scan at the position and size held in the
 * shared ClientConfig. render checks config and client state, fixes the position, draws
 * background, title with the hit count, then one drawRow per hit until the rows that fit are used
 * up, ending with an empty notice or a "+N more" note. drawRow lays out a rarity tag, the name
 * (rainbow for shiny hits via drawRainbowText), right-aligned distance and direction, and an
 * optional IV line. panelRect reads and clampToScreen writes the same panelX and panelY fields.
 */
package com.altetia.hud;

import com.altetia.config.ClientConfig;
import com.altetia.data.NearbyPokemonScanner;
import com.altetia.ui.PanelLayoutScreen;
import com.altetia.util.CompassUtil;
import com.altetia.util.IvUtil;
import com.altetia.util.RarityUtil;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_9779;

/** Compact panel HUD listing nearby Pokémon. */
@Environment(EnvType.CLIENT)
public final class CompactPanelHud {
    private static final int PAD = 5;
    private static final int TITLE_H = 14;
    private static final int ROW_H_BASE = 12;
    /**
     * Rows are taller with IVs on, so the second text line at y + 10 fits inside the row.
     */
    private static final int ROW_H_IV = 20;

    private CompactPanelHud() {
    }

    public static void render(class_332 ctx, class_9779 tickCounter) {
        ClientConfig cfg = ClientConfig.get();
        if (!cfg.panelEnabled) return;
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null || client.field_1690.field_1842) return;
        // Drawing continues while PanelLayoutScreen is open, so the panel stays visible while it
        // is being positioned; any other field_1755 value hides it.
        if (client.field_1755 != null && !(client.field_1755 instanceof PanelLayoutScreen)) return;

        int sw = client.method_22683().method_4486();
        int sh = client.method_22683().method_4502();
        // Called before panelX and panelY are read, so the values used below have been through
        // ensurePanelPosition.
        cfg.ensurePanelPosition(sw, sh);
        int x0 = cfg.panelX;
        int y0 = cfg.panelY;
        int w = cfg.displayPanelWidth();
        int h = cfg.displayPanelHeight();

        // Scanned on every render call; the list order decides which hits get rows.
        List<NearbyPokemonScanner.Hit> hits = NearbyPokemonScanner.scan(client);
        class_327 tr = client.field_1772;

        // Main panel (translucent dark)
        ctx.method_25294(x0, y0, x0 + w, y0 + h, 0xE0080C14);
        // Title strip
        ctx.method_25294(x0, y0, x0 + w, y0 + TITLE_H, 0xFF1A2438);
        // Accent border
        ctx.method_49601(x0, y0, w, h, 0xFFD4AF37);
        // One-pixel line under the title strip, inset by one pixel from each side.
        ctx.method_25294(x0 + 1, y0 + TITLE_H - 1, x0 + w - 1, y0 + TITLE_H, 0xFFD4AF37);

        String title = class_2561.method_43471("altetia.panel.title").getString();
        // Falls back to "Nearby" when the lookup gives blank text or text starting with
        // "altetia.", as when the key itself comes back.
        if (title.isBlank() || title.startsWith("altetia.")) title = "Nearby";
        String titleLine = title + "  ·  " + hits.size();
        ctx.method_25303(tr, titleLine, x0 + PAD, y0 + 3, 0xFFFFE8A0);

        int rowH = cfg.showIvs ? ROW_H_IV : ROW_H_BASE;
        int contentTop = y0 + TITLE_H + 2;
        int contentBottom = y0 + h - 2;
        // With h = 120, the content area is 102 px tall: 8 rows at 12 px or 5 at 20 px; at least
        // one row is allowed even when the panel is shorter.
        int maxRows = Math.max(1, (contentBottom - contentTop) / rowH);
        float yaw = client.field_1724.method_36454();

        int drawn = 0;
        for (NearbyPokemonScanner.Hit hit : hits) {
            if (drawn >= maxRows) break;
            int ry = contentTop + drawn * rowH;
            drawRow(ctx, tr, cfg, hit, x0, ry, w, rowH, yaw);
            drawn++;
        }

        if (hits.isEmpty()) {
            ctx.method_25303(tr, class_2561.method_43471("altetia.panel.empty").getString(), x0 + PAD, contentTop + 2, 0xFF888888);
        } else if (hits.size() > maxRows) {
            // Counts only the hits left without a row; 11 hits with 8 rows gives "+3 more",
            // right-aligned 10 px above the bottom.
            String more = "+" + (hits.size() - maxRows) + " more";
            int tw = tr.method_1727(more);
            ctx.method_25303(tr, more, x0 + w - tw - PAD, y0 + h - 10, 0xFFAAAAAA);
        }
    }

    private static void drawRow(
            class_332 ctx,
            class_327 tr,
            ClientConfig cfg,
            NearbyPokemonScanner.Hit hit,
            int x0,
            int y,
            int w,
            int rowH,
            float yaw
    ) {
        boolean ultra = RarityUtil.isUltraRareLike(hit.rarity());
        int rarityColor = RarityUtil.color(hit.rarity());
        int nameColor = rarityColor;

        // Both bands are drawn when a hit is both ultra-rare-like and shiny, the shiny one on top.
        if (ultra) {
            ctx.method_25294(x0 + 1, y, x0 + w - 1, y + rowH - 1, 0x44FFD700);
            nameColor = 0xFFFFE066;
        }
        if (hit.shiny()) {
            ctx.method_25294(x0 + 1, y, x0 + w - 1, y + rowH - 1, 0x33FF69B4);
        }

        String tag = RarityUtil.shortTag(hit.rarity());
        String speciesName = NearbyPokemonScanner.capitalize(hit.species());
        // Names longer than 12 characters become 11 characters plus an ellipsis, 12 in all.
        if (speciesName.length() > 12) speciesName = speciesName.substring(0, 11) + "…";

        // Rounded to whole metres: 23.6 becomes "24m".
        String dist = Math.round(hit.distance()) + "m";
        String dir = "";
        if (cfg.showDirection) {
            // Absolute direction comes first, then the arrow relative to yaw, both measured from
            // field_1724.method_19538() to hit.pos().
            dir = " " + CompassUtil.absoluteDirection(class_310.method_1551().field_1724.method_19538(), hit.pos());
            dir = dir + " " + CompassUtil.relativeArrow(yaw, class_310.method_1551().field_1724.method_19538(), hit.pos());
        }
        String right = dist + dir;

        int tx = x0 + PAD;
        ctx.method_25303(tr, tag, tx, y + 1, rarityColor);
        tx += tr.method_1727(tag) + 4;

        if (hit.shiny()) {
            ctx.method_25303(tr, "★ ", tx, y + 1, 0xFFFFFFFF);
            tx += tr.method_1727("★ ");
            tx = drawRainbowText(ctx, tr, speciesName, tx, y + 1);
        } else {
            ctx.method_25303(tr, speciesName, tx, y + 1, nameColor);
        }

        int rw = tr.method_1727(right);
        // Right-aligned so the text ends PAD pixels from the right edge whatever its width.
        ctx.method_25303(tr, right, x0 + w - PAD - rw, y + 1, 0xFFCCCCCC);

        if (cfg.showIvs) {
            IvUtil.IvSnapshot ivs = hit.ivs();
            String ivLine = ivs.available() ? ivs.compact() : "IV ?";
            int ivColor = 0xFFAAAAAA;
            if (ivs.available()) {
                int perfect = ivs.perfectCount();
                // Six perfect values also add the "6IV " prefix; four or five share the six-count
                // colour without a prefix, one to three get another colour, and zero or
                // unavailable IVs stay grey.
                if (perfect >= 6) {
                    ivLine = "6IV " + ivs.compact();
                    ivColor = 0xFF55FFFF;
                } else if (perfect >= 4) {
                    ivColor = 0xFF55FFFF;
                } else if (perfect >= 1) {
                    ivColor = 0xFF88FF88;
                }
            }
            ctx.method_25303(tr, ivLine, x0 + PAD + 2, y + 10, ivColor);
        }
    }

    /**
     * Each character gets its own hue, stepping by 0.14 and wrapping at 1: character 7 gets 0.98,
     * character 8 gets 0.12. Returns the x just past the last character.
     */
    private static int drawRainbowText(class_332 ctx, class_327 tr, String text, int x, int y) {
        int cx = x;
        for (int i = 0; i < text.length(); i++) {
            String ch = String.valueOf(text.charAt(i));
            float hue = (i * 0.14f) % 1f;
            int rgb = class_3532.method_15369(hue, 0.85f, 1f);
            // The top byte is forced to 0xFF on the result of method_15369.
            int color = 0xFF000000 | rgb;
            ctx.method_25303(tr, ch, cx, y, color);
            cx += tr.method_1727(ch);
        }
        return cx;
    }

    /**
     * Returns {x, y, width, height}; the position is passed through ensurePanelPosition only when
     * a client instance exists.
     */
    public static int[] panelRect() {
        ClientConfig cfg = ClientConfig.get();
        class_310 client = class_310.method_1551();
        if (client != null) {
            cfg.ensurePanelPosition(client.method_22683().method_4486(), client.method_22683().method_4502());
        }
        return new int[]{cfg.panelX, cfg.panelY, cfg.displayPanelWidth(), cfg.displayPanelHeight()};
    }

    public static void clampToScreen() {
        ClientConfig cfg = ClientConfig.get();
        class_310 client = class_310.method_1551();
        if (client == null) return;
        int sw = client.method_22683().method_4486();
        int sh = client.method_22683().method_4502();
        int w = cfg.displayPanelWidth();
        int h = cfg.displayPanelHeight();
        // method_15340 keeps the corner within 0..screen-16 first; the next two lines then pull
        // the panel fully inside: with sw = 400, w = 150 and panelX = 300, 450 > 400 gives panelX
        // = 250.
        cfg.panelX = class_3532.method_15340(cfg.panelX, 0, Math.max(0, sw - 16));
        cfg.panelY = class_3532.method_15340(cfg.panelY, 0, Math.max(0, sh - 16));
        if (cfg.panelX + w > sw) cfg.panelX = Math.max(0, sw - w);
        if (cfg.panelY + h > sh) cfg.panelY = Math.max(0, sh - h);
    }
}
