/*
 * Gives the rest of the client one place to read and change HUD flags and species selections. None
 * of the values live here; all of them are stored on the ClientConfig singleton. Every write
 * changes the live config object and then calls ClientConfig.save, so each toggle reaches disk
 * immediately. Species strings are normalised to trimmed lower case on the way in, and the radar
 * methods remain as aliases of the panel ones.
 */
package com.altetia;

import com.altetia.config.ClientConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * HUD flags + persistent channel toggles (cobblemon-finder.json via {@link ClientConfig}).
 * {@link #panelEnabled} is the single compact container toggle.
 */
@Environment(EnvType.CLIENT)
public final class TrackerState {

    private TrackerState() {}

    // ── Read (convenience) ─────────────────────────────────────────────────

    public static String trackedSpecies() {
        return ClientConfig.get().trackedSpecies;
    }

    public static String radarFilterSpecies() {
        return ClientConfig.get().radarFilterSpecies;
    }

    /** Whether the compact panel is shown. */
    public static boolean panelEnabled() {
        return ClientConfig.get().panelEnabled;
    }

    /** The minimap is disabled — always off. */
    public static boolean minimapEnabled() {
        // Returns false whatever the config's minimapEnabled field holds.
        return false;
    }

    @Deprecated
    public static boolean radarEnabled() {
        return panelEnabled();
    }

    public static boolean liveCheckEnabled() {
        return ClientConfig.get().liveCheckEnabled;
    }

    // ── Write (persist) ────────────────────────────────────────────────────

    public static void setPanelEnabled(boolean v) {
        ClientConfig.get().panelEnabled = v;
        // Keeping radarEnabled equal to panelEnabled matters because migrateFromLegacy can copy
        // radarEnabled into panelEnabled, which would otherwise undo a toggle.
        ClientConfig.get().radarEnabled = v; // backcompat mirror
        ClientConfig.save();
    }

    public static void setMinimapEnabled(boolean v) {
        // Ignores v and always stores false, which matches minimapEnabled().
        ClientConfig.get().minimapEnabled = false;
        ClientConfig.save();
    }

    @Deprecated
    public static void setRadarEnabled(boolean v) {
        setPanelEnabled(v);
    }

    public static void setLiveCheckEnabled(boolean v) {
        ClientConfig.get().liveCheckEnabled = v;
        ClientConfig.save();
    }

    public static void setShowIvs(boolean v) {
        ClientConfig.get().showIvs = v;
        ClientConfig.save();
    }

    public static void toggleShowIvs() {
        setShowIvs(!ClientConfig.get().showIvs);
    }

    public static void setShowDotNames(boolean v) {
        ClientConfig.get().showDotNames = v;
        ClientConfig.save();
    }

    public static void toggleDotNames() {
        setShowDotNames(!ClientConfig.get().showDotNames);
    }

    public static void setRadarFilter(String species) {
        // Null becomes the empty string; for example "  Eevee " is stored as "eevee".
        ClientConfig.get().radarFilterSpecies = species == null ? "" : species.trim().toLowerCase();
        ClientConfig.save();
    }

    public static void track(String species) {
        ClientConfig cfg = ClientConfig.get();
        cfg.trackedSpecies = species == null ? "" : species.trim().toLowerCase();
        // Tracking seeds the radar filter only when no filter is set. After track(" Pikachu ")
        // with an empty filter, both fields hold "pikachu"; an existing filter such as "eevee" is
        // left as it is.
        if (cfg.radarFilterSpecies == null || cfg.radarFilterSpecies.isBlank()) {
            cfg.radarFilterSpecies = cfg.trackedSpecies;
        }
        ClientConfig.save();
    }

    public static void clearFilter() {
        // Only the filter is cleared; trackedSpecies keeps its value.
        ClientConfig.get().radarFilterSpecies = "";
        ClientConfig.save();
    }
}
