/*
 * Announces each not-owned hit from the ultra-rare scan once per appearance. tick, run per client
 * tick, plays a sound, posts a chat line and starts a 40-tick flash. render then paints a gold
 * full-screen tint that fades with the flash and a centred star banner while more than 20 ticks
 * remain. The static fields carry the pinged IDs, remaining flash ticks and last name from tick to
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
 * Gold/UR ping + subtle full-screen tint. Toggled by
 * {@link ClientConfig#ultraRarePing}.
 */
@Environment(EnvType.CLIENT)
public final class RarePingHud {

    /**
     * IDs already announced; an ID leaves the set once a scan no longer returns it, so a hit that
     * leaves and re-enters the scan is pinged again.
     */
    private static final Set<UUID> alreadyPinged = new HashSet<>();
    private static int flashTicks = 0;
    private static String lastName = "";

    private RarePingHud() {
    }

    public static void tick(class_310 client) {
        ClientConfig cfg = ClientConfig.get();
        if (!cfg.ultraRarePing) {
            alreadyPinged.clear();
            flashTicks = 0;
            return;
        }
        // Without a player or world the set is emptied so every hit pings afresh later; flashTicks
        // is left as is and stops counting down.
        if (client.field_1724 == null || client.field_1687 == null) {
            alreadyPinged.clear();
            return;
        }

        Set<UUID> seen = new HashSet<>();
        for (NearbyPokemonScanner.Hit hit : NearbyPokemonScanner.scanForUltraRarePing(client)) {
            seen.add(hit.uuid());
            if (hit.owned()) continue;
            if (alreadyPinged.contains(hit.uuid())) continue;
            alreadyPinged.add(hit.uuid());
            lastName = NearbyPokemonScanner.capitalize(hit.species());
            // Several new hits in one tick each restart the flash, and lastName ends as the last
            // one processed.
            flashTicks = 40;
            // Falls back to a second sound if the first one cannot be played.
            try {
                client.field_1724.method_5783(class_3417.field_15195, 0.7f, 1.1f);
            } catch (Throwable t) {
                try {
                    client.field_1724.method_5783(class_3417.field_14709, 0.5f, 1.4f);
                } catch (Throwable ignored) { /* optional */ }
            }
            client.field_1724.method_7353(
                    class_2561.method_43470("§6[Cobblemon Finder] Gold/UR nearby: §e" + lastName), false);
        }
        alreadyPinged.removeIf(id -> !seen.contains(id));
        // Counting down after a new ping means render first sees 39, not 40.
        if (flashTicks > 0) flashTicks--;
    }

    public static void render(class_332 ctx, class_9779 tickCounter) {
        if (flashTicks <= 0) return;
        class_310 client = class_310.method_1551();
        int sw = client.method_22683().method_4486();
        int sh = client.method_22683().method_4502();

        // Alpha falls linearly from 0.35 at 40 ticks to zero; at 20 ticks a = 0.175, so alpha =
        // round(44.6) = 45.
        float a = Math.min(1.0f, flashTicks / 40.0f) * 0.35f;
        int alpha = Math.round(a * 255f) & 0xFF;
        int color = (alpha << 24) | 0x00FFD700;
        ctx.method_25294(0, 0, sw, sh, color);

        // The banner shows only while more than 20 ticks remain, the first half of the flash.
        if (flashTicks > 20) {
            String msg = "★ " + lastName + " ★";
            int tw = client.field_1772.method_1727(msg);
            ctx.method_25303(client.field_1772, msg, (sw - tw) / 2, 40, 0xFFFFD700);
        }
    }
}
