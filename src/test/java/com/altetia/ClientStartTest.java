/*
 * Checks the mod's client start and its config file handling through the Game harness. One
 * temporary game directory is started once for the whole class, and every test begins from
 * deleted-config defaults in a fresh plains world. Most checks read the config twice: as loaded in
 * memory, and as the JSON the mod last wrote, via Game.saved(). That way they cover both the
 * migration or clamping and the saving that follows it.
 */
package com.altetia;

import static com.altetia.Game.CLIENT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altetia.config.ClientConfig;
import com.altetia.ui.SettingsScreen;
import com.altetia.ui.SpawnGuideScreen;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class ClientStartTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() {
        Game.start(dir);
    }

    /**
     * Deleting the config before each test keeps the toggles and migrations of one test from
     * carrying into the next.
     */
    @BeforeEach
    void fresh() throws Exception {
        Game.resetConfig();
        Game.world("minecraft:plains");
    }

    /**
     * Writes the JSON straight to the mod's own config path and reloads it, so the result has gone
     * through migration and clamping.
     */
    private static ClientConfig load(String json) throws Exception {
        Files.writeString(ClientConfig.get().path(), json);
        ClientConfig.load();
        return ClientConfig.get();
    }

    @Test
    void startCreatesTheConfigAndShowsThePanel() throws Exception {
        assertEquals(dir.resolve("config/cobblemon-finder.json"), ClientConfig.get().path());
        assertEquals(3, Game.saved().get("configVersion").getAsInt());
        // The panel's header and its empty-list text are drawn before any Pokémon exist.
        assertTrue(Game.frame().containsAll(java.util.List.of("Nearby  ·  0", "No Pokémon nearby")));
    }

    @Test
    void keysToggleThePanelLiveCheckIvsAndFilterAndOpenTheScreens() throws Exception {
        // F9 turns the panel off and, in the saved file, clears radarEnabled along with
        // panelEnabled. A second F9 turns the panel back on.
        Game.key(GLFW.GLFW_KEY_F9);
        assertEquals("actionbar: [Cobblemon Finder] Panel OFF", Game.lastEvent());
        assertFalse(Game.saved().get("panelEnabled").getAsBoolean());
        assertFalse(Game.saved().get("radarEnabled").getAsBoolean());
        assertTrue(Game.frame().isEmpty());
        Game.key(GLFW.GLFW_KEY_F9);
        assertTrue(Game.saved().get("panelEnabled").getAsBoolean());

        Game.key(GLFW.GLFW_KEY_L);
        assertEquals("actionbar: [Cobblemon Finder] Live Check OFF", Game.lastEvent());
        assertFalse(Game.saved().get("liveCheckEnabled").getAsBoolean());

        // The filter is set directly, then J clears it and the cleared value is saved.
        TrackerState.setRadarFilter("Pikachu");
        Game.key(GLFW.GLFW_KEY_J);
        assertEquals("", Game.saved().get("radarFilterSpecies").getAsString());

        Game.key(GLFW.GLFW_KEY_N);
        assertEquals("actionbar: [Cobblemon Finder] IV display OFF", Game.lastEvent());
        assertFalse(Game.saved().get("showIvs").getAsBoolean());

        // K opens the spawn guide. F10 from there switches to settings, and a second F10 leaves no
        // screen open.
        Game.key(GLFW.GLFW_KEY_K);
        assertInstanceOf(SpawnGuideScreen.class, CLIENT.field_1755);
        Game.key(GLFW.GLFW_KEY_F10);
        assertInstanceOf(SettingsScreen.class, CLIENT.field_1755);
        Game.key(GLFW.GLFW_KEY_F10);
        assertNull(CLIENT.field_1755);
    }

    @Test
    void anOlderConfigIsMigratedAndSaved() throws Exception {
        // A version 2 file: the minimap and icon markers are forced off, and the panel and IVs are
        // forced on despite false. Width 300 becomes 180, height 90 becomes 160 and scale 1.5
        // becomes 1.0. panelX -1 takes radarX 30, panelY takes radarY 40, maxDistance 40 is kept,
        // and the file is rewritten at version 3.
        ClientConfig c = load("{\"configVersion\": 2, \"minimapEnabled\": true, \"iconMarkersEnabled\": true,"
                + " \"panelEnabled\": false, \"showIvs\": false, \"panelWidth\": 300, \"panelHeight\": 90,"
                + " \"panelScale\": 1.5, \"panelX\": -1, \"radarX\": 30, \"radarY\": 40, \"maxDistance\": 40}");
        assertFalse(c.minimapEnabled || c.iconMarkersEnabled);
        assertTrue(c.panelEnabled && c.showIvs);
        assertEquals(180, c.panelWidth);
        assertEquals(160, c.panelHeight);
        assertEquals(1.0f, c.panelScale);
        assertEquals(30, c.panelX);
        assertEquals(40, c.panelY);
        assertEquals(40.0, c.maxDistance);
        assertEquals(3, Game.saved().get("configVersion").getAsInt());
        assertEquals(30, Game.saved().get("panelX").getAsInt());

        // A version 1 file keeps its placed panelX of 70. Because radarY is -1, panelY falls back
        // to 8.
        c = load("{\"configVersion\": 1, \"panelX\": 70, \"radarX\": 30, \"radarY\": -1}");
        assertEquals(70, c.panelX);
        assertEquals(8, c.panelY);
    }

    @Test
    void aCurrentConfigWithAnUnplacedPanelTakesTheRadarGeometry() throws Exception {
        // panelX -1 here takes the radar's place and size, but the radar width 500 comes out as
        // 280 and the height 50 as 80. The scale 1.25 is kept, and radarEnabled false carries into
        // panelEnabled.
        ClientConfig c = load("{\"configVersion\": 3, \"panelX\": -1, \"radarX\": 12, \"radarY\": 20,"
                + " \"radarWidth\": 500, \"radarHeight\": 50, \"radarScale\": 1.25, \"radarEnabled\": false}");
        assertEquals(12, c.panelX);
        assertEquals(20, c.panelY);
        assertEquals(280, c.panelWidth);
        assertEquals(80, c.panelHeight);
        assertEquals(1.25f, c.panelScale);
        assertFalse(c.panelEnabled);
        assertEquals(12, Game.saved().get("panelX").getAsInt());
    }

    @Test
    void outOfRangeValuesAreClamped() throws Exception {
        // panelX 4 keeps the panel placed. The two loads show the limits: maxDistance 16 to 128,
        // width 120 to 360, height 60 to 320, scale 0.5 to 2.0. An unknown shape becomes circle,
        // and the shape and tracked species are trimmed and lower-cased.
        ClientConfig c = load("{\"configVersion\": 3, \"panelX\": 4, \"maxDistance\": 500, \"panelWidth\": 10,"
                + " \"panelHeight\": 999, \"panelScale\": 9, \"minimapShape\": \"hexagon\"}");
        assertEquals(128.0, c.maxDistance);
        assertEquals(120, c.panelWidth);
        assertEquals(320, c.panelHeight);
        assertEquals(2.0f, c.panelScale);
        assertEquals("circle", c.minimapShape);

        c = load("{\"configVersion\": 3, \"panelX\": 4, \"maxDistance\": 2, \"panelWidth\": 900,"
                + " \"panelHeight\": 1, \"panelScale\": 0.1, \"minimapShape\": \" Square \","
                + " \"trackedSpecies\": \" Pikachu \"}");
        assertEquals(16.0, c.maxDistance);
        assertEquals(360, c.panelWidth);
        assertEquals(60, c.panelHeight);
        assertEquals(0.5f, c.panelScale);
        assertEquals("square", c.minimapShape);
        assertEquals("pikachu", c.trackedSpecies);
    }

    @Test
    void anUnreadableConfigGivesTheDefaults() throws Exception {
        // Truncated JSON gives the defaults rather than the values it did contain, and the
        // defaults are written back at version 3.
        ClientConfig c = load("{\"configVersion\": 3, \"maxDistance\": 90, \"panelEnabled\": ");
        assertEquals(64.0, c.maxDistance);
        assertTrue(c.panelEnabled);
        assertEquals(3, Game.saved().get("configVersion").getAsInt());
        assertEquals(64.0, Game.saved().get("maxDistance").getAsDouble());
    }
}
