/*
 * Shows, in the top-right corner, whether the tracked species can spawn here according to
 * LiveSpawnChecker, as a title line plus a reason wrapped to the available width in a colour
 * chosen by possible().
 */
package com.altetia.hud;

import com.altetia.TrackerState;
import com.altetia.data.LiveSpawnChecker;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5481;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public final class LiveCheckHud {
    private LiveCheckHud() {
    }

    public static void render(class_332 ctx, class_9779 tickCounter) {
        if (!TrackerState.liveCheckEnabled()) return;

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null || client.field_1690.field_1842) return;
        // Unlike the compact panel, any open field_1755 hides this overlay.
        if (client.field_1755 != null) return;
        if (TrackerState.trackedSpecies().isBlank()) return;

        LiveSpawnChecker.Result result = LiveSpawnChecker.check(client.field_1687, client.field_1724, TrackerState.trackedSpecies());

        int screenW = client.method_22683().method_4486();
        // On an 854-px-wide screen the width is 320 and x is 854 - 320 - 8 = 526.
        int maxWidth = Math.min(320, screenW - 20);
        int x = screenW - maxWidth - 8;
        int y = 6;
        int titleColor = 0xFF87CEEB;
        int bodyColor = result.possible() ? 0xFF55FF55 : 0xFFFF5555;

        ctx.method_25303(client.field_1772, "Live Check: " + TrackerState.trackedSpecies(), x, y, titleColor);
        y += 12;

        // Wrap the reason text to the available width
        List<class_5481> lines = client.field_1772.method_1728(class_2561.method_43470(result.reason()), maxWidth);
        for (class_5481 line : lines) {
            ctx.method_35720(client.field_1772, line, x, y, bodyColor);
            // Each wrapped line takes 10 px below the 12-px title.
            y += 10;
        }
    }
}
