/*
 * Holds every client setting in one mutable singleton that Gson reads from and writes to a JSON
 * file in the Fabric config directory. load runs at startup and either writes fresh defaults or
 * reads the file, upgrades older layouts through migrateFromLegacy and clamps values through
 * sanitize. It saves again only when a migration changed something. Callers mutate the public
 * fields of get() and then call save, which sanitizes again before writing the whole object.
 * Because load replaces the instance, a reference taken from get() before load points to a
 * discarded object.
 */
package com.altetia.config;

import com.altetia.AlteTiaClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Client-side config at {@code config/cobblemon-finder.json}.
 *
 * <h2>Layout</h2>
 * A single compact HUD container; the minimap is disabled.
 * Panel position / size / scale live on {@code panel*} fields.
 */
@Environment(EnvType.CLIENT)
public final class ClientConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance()
            .getConfigDir().resolve("cobblemon-finder.json");

    /**
     * Starts as a default instance, so get() before load returns defaults with configVersion 0.
     */
    private static ClientConfig INSTANCE = new ClientConfig();

    /** Current config schema version. */
    public static final int CURRENT_CONFIG_VERSION = 3;

    /** Schema version of the stored config; upgraded to {@link #CURRENT_CONFIG_VERSION} on load. */
    public int configVersion = 0;

    // ── Unified HUD ────────────────────────────────────────────────────────
    public boolean panelEnabled = true;
    /** Minimap is disabled; reset to false on migration. */
    public boolean minimapEnabled = false;
    /** Mirrors {@link #panelEnabled} for older configs. */
    public boolean radarEnabled = true;
    public boolean liveCheckEnabled = true;
    /** Icon markers are disabled; reset to false on migration. */
    public boolean iconMarkersEnabled = false;

    // ── Filters ────────────────────────────────────────────────────────────
    public boolean wildOnly = true;
    public boolean onlyUltraRare = false;
    public boolean onlyTracked = false;
    public boolean shinyOnly = false;
    /**
     * Kept within 16 to 128 by sanitize on every load and save.
     */
    public double  maxDistance = 64.0;

    // ── Live Check HUD ─────────────────────────────────────────────────────
    public boolean ultraRarePing = true;
    public boolean shinyPing = true;
    public boolean showIvs = true;
    public boolean showDirection = true;

    // ── Compact panel position (migrated from radar in v3) ─────────────────
    public int   panelX     = -1; // -1 = place at the right edge
    public int   panelY     = 8;
    public int   panelWidth = 180;
    public int   panelHeight = 160;
    public float panelScale = 1.0f;

    // ── Minimap geometry ───────────────────────────────────────────────────
    public String minimapShape = "circle";
    public int   minimapSize   = 144;
    public int   minimapX = -1;
    public int   minimapY = 8;
    public float minimapScale = 1.0f;

    // ── Radar display ──────────────────────────────────────────────────────
    public boolean showDotNames = false;
    public boolean showCommon = true;
    public boolean showUncommon = true;
    public boolean showRare = true;
    public boolean showUltraRare = true;
    public boolean showUnknown = true;
    public boolean showShinies = true;

    // ── Legacy radar fields (migrated to panel* on load) ──────────────────
    public int   radarX = -1;
    public int   radarY = -1;
    public int   radarWidth = 200;
    public int   radarHeight = 140;
    public float radarScale = 1.0f;

    // ── Persisted species state ────────────────────────────────────────────
    public String trackedSpecies     = "";
    public String radarFilterSpecies = "";

    /** True after a migration — {@link #load()} then calls {@link #save()}. */
    private transient boolean migrated = false;

    /**
     * Gson can call this no-arg constructor, so any key missing from the file keeps the initial
     * value above. A file without configVersion therefore reads as 0 and is migrated.
     */
    private ClientConfig() {}

    public static ClientConfig get() {
        return INSTANCE;
    }

    public static void load() {
        // When the file is missing, defaults are stamped with the current version so they never go
        // through migration, and then they are written out.
        if (!Files.isRegularFile(PATH)) {
            INSTANCE = new ClientConfig();
            INSTANCE.configVersion = CURRENT_CONFIG_VERSION;
            save();
            return;
        }
        try (Reader r = Files.newBufferedReader(PATH)) {
            ClientConfig loaded = GSON.fromJson(r, ClientConfig.class);
            // Gson yields null for an empty file; INSTANCE is then left as it was and nothing is
            // written.
            if (loaded != null) {
                INSTANCE = loaded;
                INSTANCE.migrateFromLegacy();
                INSTANCE.sanitize();
                if (INSTANCE.migrated) save();
            }
        } catch (Exception e) {
            // Any read or parse failure falls back to defaults, and the following save overwrites
            // the unreadable file with them.
            AlteTiaClient.LOGGER.warn("Failed to load config, using defaults", e);
            INSTANCE = new ClientConfig();
            INSTANCE.configVersion = CURRENT_CONFIG_VERSION;
            save();
        }
    }

    public static void save() {
        try {
            Files.createDirectories(PATH.getParent());
            // Sanitizing here keeps every written file within range, even when a caller has set a
            // field out of range.
            INSTANCE.sanitize();
            try (Writer w = Files.newBufferedWriter(PATH)) {
                GSON.toJson(INSTANCE, w);
            }
        } catch (IOException e) {
            // Only IOException is caught: the failure is logged and the in-memory values stay as
            // they were set.
            AlteTiaClient.LOGGER.warn("Failed to save config", e);
        }
    }

    public Path path() {
        return PATH;
    }

    /** Upgrade migration — always yields a single compact panel. */
    private void migrateFromLegacy() {
        // Only the first call on an instance does anything. migrated is transient, so it is never
        // read from or written to the file.
        if (migrated) return;
        // Older schema: force compact panel — disable minimap, normalise size + scale.
        if (configVersion < CURRENT_CONFIG_VERSION) {
            AlteTiaClient.LOGGER.info(
                    "Migrating cobblemon-finder config v{} → v{} (force compact panel, disable minimap)",
                    configVersion, CURRENT_CONFIG_VERSION);
            minimapEnabled = false;
            iconMarkersEnabled = false;
            panelEnabled = true;
            // Older files get a fixed 180 by 160 panel at scale 1, and the radar size is not
            // carried over.
            panelWidth = 180;
            panelHeight = 160;
            panelScale = 1.0f;
            showIvs = true;
            // Prefer migrating radar position when panel was never placed.
            if (panelX < 0 && radarX >= 0 && radarWidth > 0) {
                // For example, a v2 file with panelX -1, radarX 40 and radarY -1 gets panelX 40
                // and keeps its stored panelY.
                panelX      = radarX;
                if (radarY >= 0) panelY      = radarY;
            }
            configVersion = CURRENT_CONFIG_VERSION;
            migrated = true;
            // Returning here stops the geometry branch below from also running in the same call.
            return;
        }
        // Adopt radar geometry if the panel was never placed (panelX < 0).
        if (panelX < 0 && radarX >= 0 && radarWidth > 0) {
            panelX      = radarX;
            if (radarY >= 0) panelY      = radarY;
            // Radar size is clamped into 140 to 280 wide and 80 to 240 high: radarWidth 300
            // becomes 280 and radarHeight 50 becomes 80. A non-positive radarScale leaves
            // panelScale unchanged.
            panelWidth  = Math.max(140, Math.min(radarWidth, 280));
            panelHeight = Math.max(80, Math.min(radarHeight, 240));
            if (radarScale > 0) panelScale = radarScale;
            panelEnabled = radarEnabled;
            migrated = true;
        }
    }

    private void sanitize() {
        // Ranges enforced here: distance 16 to 128, panel 120 to 360 wide and 60 to 320 high,
        // minimap 96 to 320, and both scales 0.5 to 2.0.
        if (maxDistance < 16.0) maxDistance = 16.0;
        if (maxDistance > 128.0) maxDistance = 128.0;
        if (panelWidth < 120) panelWidth = 120;
        if (panelWidth > 360) panelWidth = 360;
        if (panelHeight < 60) panelHeight = 60;
        if (panelHeight > 320) panelHeight = 320;
        if (panelScale < 0.5f) panelScale = 0.5f;
        if (panelScale > 2.0f) panelScale = 2.0f;
        if (minimapSize < 96) minimapSize = 96;
        if (minimapSize > 320) minimapSize = 320;
        if (minimapScale < 0.5f) minimapScale = 0.5f;
        if (minimapScale > 2.0f) minimapScale = 2.0f;
        if (minimapShape == null || minimapShape.isBlank()) minimapShape = "circle";
        // The shape always ends up exactly square or circle: " Square " gives square, while "hex",
        // null or blank give circle.
        String shape = minimapShape.trim().toLowerCase();
        if (!shape.equals("square") && !shape.equals("circle")) shape = "circle";
        minimapShape = shape;
        // After this, the species fields are never null, and they are trimmed and lower-cased the
        // same way TrackerState writes them.
        if (trackedSpecies == null) trackedSpecies = "";
        if (radarFilterSpecies == null) radarFilterSpecies = "";
        trackedSpecies = trackedSpecies.trim().toLowerCase();
        radarFilterSpecies = radarFilterSpecies.trim().toLowerCase();
    }

    /**
     * Any value other than square, compared without regard to case, counts as a circle.
     */
    public boolean isCircle() { return !"square".equalsIgnoreCase(minimapShape); }

    /**
     * Rounds the scaled size; for example 144 at scale 1.5 gives 216.
     */
    public int displayMinimapSize() { return Math.round(minimapSize * minimapScale); }

    @Deprecated
    public int displaySize() { return displayMinimapSize(); }

    /**
     * Panel size as drawn on screen; for example a width of 180 at scale 0.75 gives 135.
     */
    public int displayPanelWidth() { return Math.round(panelWidth * panelScale); }
    public int displayPanelHeight() { return Math.round(panelHeight * panelScale); }

    /** Places the panel if unplaced and clamps it on-screen. */
    public void ensurePanelPosition(int screenWidth, int screenHeight) {
        // A negative coordinate means the panel has not been placed yet. x then goes to the right
        // edge with an 8-pixel margin, so a screen 480 wide and a panel 180 wide give 292. Only
        // this placement saves.
        int w = displayPanelWidth(), h = displayPanelHeight();
        if (panelX < 0) { panelX = Math.max(8, screenWidth - w - 8); save(); }
        if (panelY < 0) { panelY = 8; save(); }
        // Clamping keeps the panel's top-left corner on screen but is not saved here; a later save
        // persists it. On a screen 150 wide, a panel 180 wide ends at x 0 and still overhangs the
        // right edge.
        if (panelX + w > screenWidth) panelX = Math.max(0, screenWidth - w);
        if (panelY + h > screenHeight) panelY = Math.max(0, screenHeight - h);
        if (panelX < 0) panelX = 0;
        if (panelY < 0) panelY = 0;
    }

    /** Places the minimap if unplaced and clamps it on-screen. */
    public void ensurePosition(int screenWidth, int screenHeight) {
        int size = displayMinimapSize();
        // An unplaced minimap goes to the top-left corner at 8,8 and is saved; the clamping below
        // works the same way as in ensurePanelPosition.
        if (minimapX < 0) { minimapX = 8; save(); }
        if (minimapY < 0) { minimapY = 8; save(); }
        if (minimapX + size > screenWidth) minimapX = Math.max(0, screenWidth - size);
        if (minimapY + size > screenHeight) minimapY = Math.max(0, screenHeight - size);
        if (minimapX < 0) minimapX = 0;
        if (minimapY < 0) minimapY = 0;
    }

    public void cycleShape() {
        // Flips the shape through isCircle and saves it, so any value that is not square becomes
        // square.
        minimapShape = isCircle() ? "square" : "circle";
        save();
    }
}
