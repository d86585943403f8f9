/*
 * Announces each not-owned hit from the shiny scan once per appearance. tick plays a sound, posts
 * a chat line and starts a 40-tick flash. render paints a full-screen tint whose hue moves around
 * the color wheel via rainbowRgb as the flash counts down, plus a banner while more than 20 ticks
 * remain. Static fields pass the pinged IDs, remaining flash ticks and last name from tick to
 * render.
 */
package com.altetia.hud;

import com.altetia.config.ClientConfig;
import com.altetia.data.NearbyPokemonScanner;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_9779;

/**
 * Shiny ping + subtle full-screen tint. Toggled by
 * {@link ClientConfig#shinyPing}. Skips owned Pokémon.
 */
@Environment(EnvType.CLIENT)
public final class ShinyPingHud {

    /**
     * Pruned each tick to the IDs the latest scan returned, so a shiny that leaves and re-enters
     * the scan pings again.
     */
    private static final Set<UUID> alreadyPinged = new HashSet<>();
    private static int flashTicks = 0;
    private static String lastName = "";

    private ShinyPingHud() {
    }

    public static void tick(class_310 client) {
        ClientConfig cfg = ClientConfig.get();
        if (!cfg.shinyPing) {
            alreadyPinged.clear();
            flashTicks = 0;
            return;
        }
        // Without a player or world the set is emptied, so hits ping afresh after rejoining;
        // flashTicks is kept and does not count down meanwhile.
        if (client.field_1724 == null || client.field_1687 == null) {
            alreadyPinged.clear();
            return;
        }

        Set<UUID> seen = new HashSet<>();
        for (NearbyPokemonScanner.Hit hit : NearbyPokemonScanner.scanForShinyPing(client)) {
            seen.add(hit.uuid());
            if (hit.owned()) continue;
            if (alreadyPinged.contains(hit.uuid())) continue;
            alreadyPinged.add(hit.uuid());
            lastName = NearbyPokemonScanner.capitalize(hit.species());
            flashTicks = 40;
            // Falls back to a second sound if the first one cannot be played.
            try {
                // Both calls sit in nested catches of Throwable, so a failing sound never stops
                // the chat message below.
                client.field_1724.method_5783(class_3417.field_14725.comp_349(), 0.85f, 1.35f);
            } catch (Throwable t) {
                try {
                    client.field_1724.method_5783(class_3417.field_14627, 0.8f, 1.2f);
                } catch (Throwable ignored) { /* optional */ }
            }
            client.field_1724.method_7353(
                    class_2561.method_43470("§d[Cobblemon Finder] Shiny nearby: §e" + lastName), false);
        }
        alreadyPinged.removeIf(id -> !seen.contains(id));
        // The decrement follows any new ping in the same tick, so render first sees 39.
        if (flashTicks > 0) flashTicks--;
    }

    public static void render(class_332 ctx, class_9779 tickCounter) {
        if (flashTicks <= 0) return;
        class_310 client = class_310.method_1551();
        int sw = client.method_22683().method_4486();
        int sh = client.method_22683().method_4502();

        float life = flashTicks / 40.0f;
        // Alpha never drops below 0.15: at 40 ticks a = 0.30 (alpha 77), at 20 ticks a = 0.225
        // (alpha 57), nearing 0.15 as the flash ends.
        float a = 0.15f + 0.15f * life;
        int alpha = Math.round(a * 255f) & 0xFF;
        int rgb = rainbowRgb(flashTicks);
        int color = (alpha << 24) | rgb;
        ctx.method_25294(0, 0, sw, sh, color);

        if (flashTicks > 20) {
            String msg = "✦ Shiny " + lastName + " ✦";
            int tw = client.field_1772.method_1727(msg);
            // Adding 8 ticks puts the text hue 72 degrees behind the tint, except near the start
            // where the clamp to 40 holds it at 0; at 39 ticks the tint has hue 9 and the text hue
            // 0.
            int textRgb = rainbowRgb(flashTicks + 8) | 0xFF000000;
            ctx.method_25303(client.field_1772, msg, (sw - tw) / 2, 40, textRgb);
        }
    }

    /** Cheap HSV->RGB rainbow at full saturation and brightness. */
    private static int rainbowRgb(int ticks) {
        // Ticks are clamped to 0..40 and mapped to 9 degrees each, so 40 gives hue 0 and 0 gives
        // 360, which the modulo wraps to 0; one flash sweeps the wheel once.
        float hue = ((40 - Math.max(0, Math.min(40, ticks))) * 9f) % 360f;
        float h = hue / 60f;
        // i is the 60-degree sector and f the fraction within it; hue 90 gives h = 1.5, i = 1, f =
        // 0.5, so r = 0.5, g = 1, b = 0, which becomes 128, 255, 0.
        int i = (int) h;
        float f = h - i;
        float q = 1f - f;
        float r, g, b;
        // Since hue is below 360, i is 0 to 5; sector 5 takes the default branch.
        switch (i % 6) {
            case 0: r = 1f; g = f; b = 0f; break;
            case 1: r = q; g = 1f; b = 0f; break;
            case 2: r = 0f; g = 1f; b = f; break;
            case 3: r = 0f; g = q; b = 1f; break;
            case 4: r = f; g = 0f; b = 1f; break;
            default: r = 1f; g = 0f; b = q; break;
        }
        int ri = Math.round(r * 255f) & 0xFF;
        int gi = Math.round(g * 255f) & 0xFF;
        int bi = Math.round(b * 255f) & 0xFF;
        return (ri << 16) | (gi << 8) | bi;
    }
}
