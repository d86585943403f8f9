/*
 * Wires the client side of the mod together at startup. The JSON config is loaded first so that
 * everything after it reads stored values; keybinds, rarity overrides and jar-bundled spawn data
 * are set up next. Two synchronous reload listeners keep spawn pool data and rarity overrides
 * current whenever their resource manager reloads. One HUD callback draws the five overlays each
 * frame, and one end-of-tick handler advances the ping overlays. The same tick handler turns key
 * presses into screen changes or persisted TrackerState toggles, each confirmed by a short
 * prefixed message through toast.
 */
package com.altetia;

import com.altetia.config.ClientConfig;
import com.altetia.data.ModJarSpawnBootstrap;
import com.altetia.data.SpawnJsonLoader;
import com.altetia.hud.CompactPanelHud;
import com.altetia.hud.LiveCheckHud;
import com.altetia.hud.ProximityMarkerHud;
import com.altetia.hud.RarePingHud;
import com.altetia.hud.ShinyPingHud;
import com.altetia.ui.SettingsScreen;
import com.altetia.ui.SpawnGuideScreen;
import com.altetia.util.RarityUtil;

import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client entrypoint: loads the config, registers keybinds, reload listeners,
 * HUD renderers and the per-tick key handling.
 *
 * Key defaults (GLFW): Open Guide = K, Panel = F9, Live = L, Clear = J, IV = N, Settings = F10.
 */
@Environment(EnvType.CLIENT)
public class AlteTiaClient implements ClientModInitializer {

    /**
     * Serves both as the logger name and as the namespace of the two reload listener ids.
     */
    public static final String MOD_ID = "cobblemon-finder";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        ClientConfig.load();

        ModKeybinds.register();
        // Called with null because no resource manager exists yet; the second listener calls it
        // again with the real manager on every reload.
        RarityUtil.loadOverrides(null);
        ModJarSpawnBootstrap.loadFromMods();

        // On every reload of this resource type, the manager is handed straight to SpawnJsonLoader
        // without any check.
        ResourceManagerHelper.get(class_3264.field_14190)
                .registerReloadListener(new SimpleSynchronousResourceReloadListener() {
                    @Override
                    public class_2960 getFabricId() {
                        // The two listeners need distinct ids, which is why the other one carries
                        // the _client suffix.
                        return class_2960.method_60655(MOD_ID, "spawn_pools");
                    }

                    @Override
                    public void method_14491(class_3300 manager) {
                        SpawnJsonLoader.reload(manager);
                    }
                });

        ResourceManagerHelper.get(class_3264.field_14188)
                .registerReloadListener(new SimpleSynchronousResourceReloadListener() {
                    @Override
                    public class_2960 getFabricId() {
                        return class_2960.method_60655(MOD_ID, "spawn_pools_client");
                    }

                    @Override
                    public void method_14491(class_3300 manager) {
                        // Overrides are always reloaded, but spawn data is reloaded only when this
                        // manager lists at least one .json under spawn_pool_world. With none
                        // found, SpawnJsonLoader is not called at all.
                        RarityUtil.loadOverrides(manager);
                        Map<class_2960, class_3298> pack =
                                manager.method_14488("spawn_pool_world",
                                        id -> id.method_12832().endsWith(".json"));
                        if (!pack.isEmpty()) {
                            SpawnJsonLoader.reload(manager);
                        }
                    }
                });

        // The five renderers run in this fixed order on every frame.
        HudRenderCallback.EVENT.register((drawContext, tickCounter) -> {
            CompactPanelHud.render(drawContext, tickCounter);
            ProximityMarkerHud.render(drawContext, tickCounter);
            LiveCheckHud.render(drawContext, tickCounter);
            RarePingHud.render(drawContext, tickCounter);
            ShinyPingHud.render(drawContext, tickCounter);
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The ping overlays are ticked first, before any key action of this tick runs.
            RarePingHud.tick(client);
            ShinyPingHud.tick(client);

            // This is a while rather than an if, so the action repeats for as long as the binding
            // keeps returning true and several presses reported in one tick are all handled.
            while (ModKeybinds.openGuide.method_1436()) {
                client.method_1507(new SpawnGuideScreen());
            }
            while (ModKeybinds.togglePanel.method_1436()) {
                // The flag is read back after the write, so the message shows the value that was
                // stored.
                TrackerState.setPanelEnabled(!TrackerState.panelEnabled());
                toast(client, "Panel " + (TrackerState.panelEnabled() ? "ON" : "OFF"));
            }
            while (ModKeybinds.toggleLiveCheck.method_1436()) {
                TrackerState.setLiveCheckEnabled(!TrackerState.liveCheckEnabled());
                toast(client, "Live Check " + (TrackerState.liveCheckEnabled() ? "ON" : "OFF"));
            }
            while (ModKeybinds.clearFilter.method_1436()) {
                TrackerState.clearFilter();
                toast(client, "Species filter cleared");
            }
            while (ModKeybinds.toggleIvs.method_1436()) {
                TrackerState.toggleShowIvs();
                // The message reads showIvs from the config after toggleShowIvs has flipped and
                // saved it.
                toast(client, "IV display " + (ClientConfig.get().showIvs ? "ON" : "OFF"));
            }
            while (ModKeybinds.openSettings.method_1436()) {
                // The same key also closes: when the current screen is already a SettingsScreen it
                // gets method_25419, so a second instance is never opened.
                if (client.field_1755 instanceof SettingsScreen) {
                    client.field_1755.method_25419();
                } else {
                    client.method_1507(new SettingsScreen());
                }
            }
        });

        LOGGER.info("Cobblemon Finder {} client initialized (config: {}, version={})",
                "3.0.7", ClientConfig.get().path(), ClientConfig.get().configVersion);
    }

    /**
     * Prefixes msg with "[Cobblemon Finder] " and passes it to the player field with true. Nothing
     * is shown while that field is null.
     */
    private static void toast(class_310 client, String msg) {
        if (client.field_1724 != null) {
            client.field_1724.method_7353(
                    class_2561.method_43470("[Cobblemon Finder] " + msg), true);
        }
    }
}
