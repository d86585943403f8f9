/*
 * Drives the F10 settings screen on the test client and checks what it shows and saves: each
 * on/off toggle, the max-distance stepper, the buttons that open the layout editor and the spawn
 * guide, the Wiki-lite panel and the layout editor itself. The one-time setup writes a mod folder
 * with a language file and a spawn pool, registers two species, then starts the game on that
 * folder. Every test then resets the config, enters a plains world and opens the screen with F10,
 * so tests share only the files and the species. Values are read back from the written config
 * through Game.saved, which proves a change is persisted and not only held in memory.
 */
package com.altetia.ui;

import static com.altetia.Game.CLIENT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altetia.Game;
import com.altetia.TrackerState;
import com.altetia.config.ClientConfig;
import com.altetia.util.SpeciesWiki;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Species;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class SettingsScreenTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        // The fabric.mod.json marks mods/data as a mod root, which is how the loader picks up the
        // folder along with its assets and data.
        Game.write(dir.resolve("mods/data/fabric.mod.json"), "{\"id\": \"data\"}");
        // Supplies the display name Pikachu that the wiki header and the text field show.
        Game.write(dir.resolve("mods/data/assets/cobblemon/lang/en_us.json"), "{\"cobblemon.species.pikachu.name\": \"Pikachu\"}");
        List<String> spawns = new ArrayList<>();
        // Ten Eevee rules, ev1 to ev10, are two more than the wiki lists, which the evolution test
        // reads back as "… +2 more rules".
        for (int i = 1; i <= 10; i++) spawns.add("{\"id\": \"ev" + i + "\", \"pokemon\": \"eevee\"}");
        // The one Pikachu rule: its bucket, level, biome and maxY become the spawn lines in the
        // Wiki-lite test, and the missing minY shows as ? in "Y: ?..90".
        spawns.add("{\"id\": \"pk\", \"pokemon\": \"pikachu\", \"bucket\": \"common\", \"level\": \"5-30\","
                + " \"condition\": {\"biomes\": [\"plains\"], \"maxY\": 90}}");
        Game.write(dir.resolve("mods/data/data/cobblemon/spawn_pool_world/all.json"), Game.pool(spawns.toArray(String[]::new)));
        Species pikachu = new Species("pikachu", 25, new ElementalType("electric"), null);
        // Each put uses the map's current size as the index into Stats, so the values land in enum
        // order: 35 to HP, 55 to ATTACK, and so on up to 90 to SPEED, in the order the wiki prints
        // them.
        List.of(35, 55, 40, 50, 50, 90).forEach(v -> pikachu.getBaseStats().put(Stats.values()[pikachu.getBaseStats().size()], v));
        pikachu.getLabels().add("gen1");
        // A single evolution, shown as "→ raichu".
        pikachu.getEvolutions().add(() -> new PokemonProperties("raichu"));
        PokemonSpecies.register(pikachu);
        Species eevee = new Species("eevee", 133, new ElementalType("normal"), null);
        // Eight evolutions, two more than the six the wiki lists before it writes "…".
        for (int i = 1; i <= 8; i++) {
            // A fresh local on each pass, since the lambda can only capture an effectively final
            // variable.
            String result = "eeveelution" + i;
            eevee.getEvolutions().add(() -> new PokemonProperties(result));
        }
        PokemonSpecies.register(eevee);
        // Started only after the files exist and the species are registered, so loading finds
        // both.
        Game.start(dir);
        // The window size bounds the layout editor: the 180x160 panel can move at most to 427 −
        // 180 = 247 across and 400 − 160 = 240 down.
        CLIENT.setWindowSize(427, 400);
    }

    @BeforeEach
    void fresh() throws Exception {
        // Resetting the config, loading a plains world and pressing F10 gives each test the
        // settings screen with default values, whatever the previous test left behind.
        Game.resetConfig();
        Game.world("minecraft:plains");
        Game.key(GLFW.GLFW_KEY_F10);
    }

    @Test
    void eachToggleFlipsAndSavesItsValue() throws Exception {
        // Each on-screen label maps to the config key it writes. Map.ofEntries has no fixed order;
        // that does no harm, because each toggle is checked on its own and put back.
        Map<String, String> toggles = Map.ofEntries(Map.entry("Compact panel HUD", "panelEnabled"),
                Map.entry("Show IVs", "showIvs"), Map.entry("Show direction (N/E + arrow)", "showDirection"),
                Map.entry("Shiny only", "shinyOnly"), Map.entry("Wild only", "wildOnly"),
                Map.entry("Only Show Gold Pokémon", "onlyUltraRare"), Map.entry("Only tracked species", "onlyTracked"),
                Map.entry("Golden Pokémon Spawn Sound & Effect", "ultraRarePing"),
                Map.entry("Shiny Pokémon Spawn Sound & Effect", "shinyPing"), Map.entry("Common", "showCommon"),
                Map.entry("Uncommon", "showUncommon"), Map.entry("Rare", "showRare"), Map.entry("Ultra-rare", "showUltraRare"),
                Map.entry("Unknown rarity", "showUnknown"), Map.entry("Shinies", "showShinies"),
                Map.entry("Live Check HUD", "liveCheckEnabled"), Map.entry("World proximity markers", "iconMarkersEnabled"));
        for (Map.Entry<String, String> t : toggles.entrySet()) {
            boolean before = Game.saved().get(t.getValue()).getAsBoolean();
            String label = t.getKey() + ": ";
            assertTrue(Game.frame().contains(label + (before ? "ON" : "OFF")), label);
            // The first click must flip both the saved value and the label. The second click
            // restores the original, so the next toggle starts from the defaults.
            Game.click(label);
            assertEquals(!before, Game.saved().get(t.getValue()).getAsBoolean(), label);
            assertTrue(Game.frame().contains(label + (before ? "OFF" : "ON")), label);
            Game.click(label);
            assertEquals(before, Game.saved().get(t.getValue()).getAsBoolean(), label);
        }
    }

    @Test
    void maxDistanceMovesBy8Within16To128() throws Exception {
        // Clicking the label part steps the value down by 8 and saves at once: 64 − 8 = 56.
        Game.click("Max distance: 64 blk");
        assertEquals(56.0, Game.saved().get("maxDistance").getAsDouble());
        // Two clicks on (+) give 56 + 8 + 8 = 72, and the label keeps its (−) part.
        Game.click("Max distance (+)");
        Game.click("Max distance (+)");
        assertTrue(Game.frame().contains("Max distance: 72 blk (−)"));
        // Set directly in the config to test the upper bound: 124 + 8 = 132 is held at 128.
        ClientConfig.get().maxDistance = 124;
        Game.click("Max distance (+)");
        assertEquals(128.0, ClientConfig.get().maxDistance);
        // The button is still found by the 128 text last drawn, but the click acts on the live
        // value 20: 20 − 8 = 12 is raised to the floor of 16.
        ClientConfig.get().maxDistance = 20;
        Game.click("Max distance: 128");
        assertTrue(Game.frame().contains("Max distance: 16 blk (−)"));
        // At the floor, a step down stays at 16 and is still saved.
        Game.click("Max distance: 16");
        assertEquals(16.0, Game.saved().get("maxDistance").getAsDouble());
    }

    @Test
    void theButtonsOpenTheEditorAndTheGuideAndCloseSaves() throws Exception {
        // Each button swaps in its own screen; F10 then brings the settings screen back for the
        // next button.
        Game.click("Edit Panel Layout");
        // field_1755 holds the open screen and is null once no screen is open.
        assertInstanceOf(PanelLayoutScreen.class, CLIENT.field_1755);
        Game.key(GLFW.GLFW_KEY_F10);
        Game.click("Spawn Guide");
        assertInstanceOf(SpawnGuideScreen.class, CLIENT.field_1755);
        Game.key(GLFW.GLFW_KEY_F10);
        // Changed in memory only, so finding 40 in the saved file proves that Close / Save writes
        // the config.
        ClientConfig.get().maxDistance = 40;
        Game.click("Close / Save");
        assertNull(CLIENT.field_1755);
        assertEquals(40.0, Game.saved().get("maxDistance").getAsDouble());
        Game.key(GLFW.GLFW_KEY_F10);
        // The same check for Esc: closing by key also saves.
        ClientConfig.get().maxDistance = 48;
        CLIENT.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(CLIENT.field_1755);
        assertEquals(48.0, Game.saved().get("maxDistance").getAsDouble());
    }

    /**
     * The Wiki-lite lines are the texts drawn at x = 53 between y = 80 and 350, in draw order.
     */
    private static List<String> wiki() {
        return Game.render().texts().stream().filter(d -> d.x() == 53 && d.y() >= 80 && d.y() < 350)
                .map(d -> d.text()).toList();
    }

    @Test
    void wikiLiteDescribesTheTrackedOrTypedSpecies() {
        // With a species tracked, the Wiki-lite panel opens on that species.
        TrackerState.track("pikachu");
        Game.click("Wiki-lite");
        // Name with dex number, types, base stats in two rows, labels and evolutions come first,
        // then the spawn lines built from rule pk's bucket, level range, biome and maxY.
        assertEquals(List.of("Pikachu (#25)", "Types: electric", "Base stats:", "  HP 35  Atk 55  Def 40",
                "  SpA 50  SpD 50  Spe 90", "Labels: gen1", "Evolutions:", "  → raichu", "", "— Spawn data —",
                "Rarity (wiki/franchise): uncommon", "• pk", "  ctx=grounded bucket=common lvl=5-30", "  biomes: plains",
                "  Y: ?..90"), wiki());
        // One notch down hides the name and types lines, so "Base stats:" comes first.
        CLIENT.scroll(100, 100, -1);
        assertEquals("Base stats:", wiki().get(0));
        // Typing appends to the field, which gives Pikachux; no species matches it, and the panel
        // jumps back to its top.
        CLIENT.typeText("x");
        assertEquals(List.of("Pikachux — species API not loaded yet or unknown.", "", "— Spawn data —",
                "Rarity (wiki/franchise): unknown", "No spawn_pool_world entries indexed."), wiki());
        // Backspace gives Pikachu again; after another scroll, Lookup shows the entry from its
        // first line.
        CLIENT.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        CLIENT.scroll(100, 100, -1);
        Game.click("Lookup");
        assertEquals("Pikachu (#25)", wiki().get(0));
    }

    @Test
    void wikiListsAtMostSixEvolutionsAndEightRules() {
        // Eevee has no base stats or labels, so the evolutions start at index 2, right after the
        // name and types lines.
        List<String> lines = SpeciesWiki.describe("Eevee");
        // Six of the eight evolutions are listed, then "…".
        assertEquals(List.of("Evolutions:", "  → eeveelution1", "  → eeveelution2", "  → eeveelution3", "  → eeveelution4",
                "  → eeveelution5", "  → eeveelution6", "  …"), lines.subList(2, 10));
        // Rules show in file order. With no biome or Y, each rule takes two lines, so ev8 sits
        // third from last and the last line counts ev9 and ev10.
        assertEquals("• ev8", lines.get(lines.size() - 3));
        assertEquals("… +2 more rules", lines.get(lines.size() - 1));
    }

    @Test
    void theLayoutEditorMovesAndResizesThePanelWithinItsBounds() throws Exception {
        Game.click("Edit Panel Layout");
        List<String> frame = Game.frame();
        // The editor draws a sample panel with 0 nearby, and a help line with the default 180x160
        // size and the 64-block range.
        assertTrue(frame.contains("Nearby  ·  0"));
        assertTrue(frame.contains("Esc=save · drag=move · corner=resize · 180x160 · range=64 blk"));
        ClientConfig c = ClientConfig.get();
        // The default x is 239, which is 8 short of the right limit of 247; the default y is 8,
        // since the first drag adds 100 and gives 108.
        assertEquals(239, c.panelX);

        // Dragging inside the panel moves it by the pointer's change: 239 − 100 = 139 and 8 + 100
        // = 108.
        CLIENT.drag(300, 50, 200, 150);
        assertEquals(139, c.panelX);
        assertEquals(108, c.panelY);
        // A drag far out is held at the window bounds of 247 and 240; the next drag far left and
        // up is held at 0.
        CLIENT.drag(150, 110, 900, 900);
        assertEquals(247, c.panelX);
        assertEquals(240, c.panelY);
        CLIENT.drag(250, 250, -500, -500);
        assertEquals(0, c.panelX);
        assertEquals(0, c.panelY);

        // With the panel at 0,0 and 180x160, the point (175,155) is near its lower-right corner,
        // so this drag resizes: 180 + 50 = 230 wide and 160 + 30 = 190 high.
        CLIENT.drag(175, 155, 225, 185);
        assertEquals(230, c.panelWidth);
        assertEquals(190, c.panelHeight);
        // The size is capped at 360x320 and, as the drag to 0,0 shows, floored at 120x60.
        CLIENT.drag(225, 185, 900, 900);
        assertEquals(360, c.panelWidth);
        assertEquals(320, c.panelHeight);
        CLIENT.drag(355, 315, 0, 0);
        assertEquals(120, c.panelWidth);
        assertEquals(60, c.panelHeight);

        // Scrolling over the editor changes the range by 8 per notch: 64 + 8 = 72. Ten more
        // notches would reach 152 but stop at 128, and twenty notches down stop at 16.
        CLIENT.scroll(50, 50, 1);
        assertEquals(72.0, c.maxDistance);
        for (int i = 0; i < 10; i++) CLIENT.scroll(50, 50, 1);
        assertEquals(128.0, c.maxDistance);
        for (int i = 0; i < 20; i++) CLIENT.scroll(50, 50, -1);
        assertEquals(16.0, c.maxDistance);

        // Esc closes the editor and saves both the size and the range.
        CLIENT.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(CLIENT.field_1755);
        assertEquals(120, Game.saved().get("panelWidth").getAsInt());
        assertEquals(16.0, Game.saved().get("maxDistance").getAsDouble());
    }
}
