/*
 * Drives the spawn guide screen, opened with K, and the Live Check HUD on the test client, and
 * checks the live spawn checker's verdict for one rule at a time. Setup writes one mod folder with
 * two pool files, holding two Pikachu rules and twenty Pidgey species, then starts the game with
 * an 854x240 window. Before each test, the config is reset, the data is reloaded and a forest
 * world tagged cobblemon:is_forest is entered. The reload matters because liveCheckRules replaces
 * the spawn index with its own rule. Texts are picked out of the rendered frame by their x
 * position, so the helpers depend on that window width.
 */
package com.altetia.ui;

import static com.altetia.Game.CLIENT;
import static com.altetia.Game.pool;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altetia.Game;
import com.altetia.TrackerState;
import com.altetia.config.ClientConfig;
import com.altetia.data.LiveSpawnChecker;
import com.altetia.data.SpawnDataRegistry;
import com.altetia.data.SpawnJsonLoader;
import com.google.gson.JsonParser;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_332;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class SpawnGuideTest {
    /**
     * One game directory serves the whole class.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        Path pools = dir.resolve("mods/pools/data/cobblemon/spawn_pool_world");
        Game.write(dir.resolve("mods/pools/fabric.mod.json"), "{\"id\": \"pools\"}");
        // pika-forest has every field the guide prints: bucket, weight, presets, a biome tag with
        // minY, and a rain anticondition. pika-jungle has only a level and a bare tag, which shows
        // the empty bucket.
        Game.write(pools.resolve("pikachu.json"), pool(
                "{\"id\": \"pika-forest\", \"pokemon\": \"pikachu\", \"bucket\": \"rare\", \"weight\": 4.5,"
                        + " \"presets\": [\"natural\"], \"condition\": {\"biomes\": [\"#cobblemon:is_forest\"], \"minY\": 50},"
                        + " \"anticondition\": {\"isRaining\": true}}",
                "{\"id\": \"pika-jungle\", \"pokemon\": \"pikachu\", \"level\": \"5-9\", \"condition\": {\"biomes\": [\"#is_jungle\"]}}"));
        List<String> many = new ArrayList<>();
        // Written from 20 down to 1, so the match list proves its own order: names come out sorted
        // as text, pidgey1 first and then pidgey10 to pidgey19.
        for (int i = 20; i > 0; i--) many.add("{\"pokemon\": \"pidgey" + i + "\"}");
        Game.write(pools.resolve("pidgey.json"), pool(many.toArray(String[]::new)));
        Game.start(dir);
        CLIENT.setWindowSize(854, 240);
    }

    @BeforeEach
    void fresh() throws Exception {
        Game.resetConfig();
        // Needed because check() in liveCheckRules replaces the registry's rules; the reload puts
        // the pool files back.
        CLIENT.reloadData();
        // The player stands in minecraft:forest tagged cobblemon:is_forest, the tag that
        // pika-forest asks for.
        Game.world("minecraft:forest", "cobblemon:is_forest");
    }

    private static List<String> rules() {
        // The rules column is made of the texts at x = 507 between y = 54 and 196.
        return Game.render().texts().stream().filter(d -> d.x() == 507 && d.y() >= 54 && d.y() < 196)
                .map(class_332.Draw::text).toList();
    }

    @Test
    void typingListsMatchesAndTheRulesAndTrackSavesTheSpecies() {
        Game.key(GLFW.GLFW_KEY_K);
        // pidgey1 is also a prefix of pidgey10 to pidgey19, so eleven names match, in text order,
        // and pidgey1's rules are shown.
        CLIENT.typeText("pidgey1");
        List<String> frame = Game.frame();
        assertEquals(List.of("pidgey1", "pidgey10", "pidgey11", "pidgey12", "pidgey13", "pidgey14", "pidgey15",
                "pidgey16", "pidgey17", "pidgey18", "pidgey19"), frame.subList(frame.indexOf("Matches:") + 1,
                frame.indexOf("Matches:") + 12));
        assertTrue(frame.contains("Spawn rules for: pidgey1"));

        // pidgey1x matches nothing.
        CLIENT.typeText("x");
        assertTrue(rules().contains("No spawn entries found. Try another name."));
        // Three backspaces leave pidgey, which all twenty names match; the frame then holds only
        // 12 texts that start with pidgey, so not every match is listed.
        CLIENT.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        CLIENT.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        CLIENT.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        assertEquals(12, Game.frame().stream().filter(t -> t.startsWith("pidgey")).count());
        // Clicking a listed name shows its rules.
        Game.click("pidgey2");
        assertTrue(Game.frame().contains("Spawn rules for: pidgey2"));

        // Seven backspaces clear the field whether it holds pidgey or pidgey2.
        for (int i = 0; i < 7; i++) CLIENT.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        CLIENT.typeText("pika");
        // Each rule prints a —id— header, then context and bucket with weight or level, then
        // presets, condition and anticondition, then a blank line. An unset maxY shows as ?, and
        // pika-jungle's missing bucket leaves "bucket: " empty.
        assertEquals(List.of("—pika-forest—", "  context: grounded | bucket: rare | weight: 4.5",
                "  presets: natural", "  condition:", "    biomes: #cobblemon:is_forest", "    Y: 50 .. ?",
                "  anticondition:", "    raining: true", "", "—pika-jungle—", "  context: grounded | bucket:  | lvl: 5-9",
                "  condition:", "    biomes: #is_jungle", ""), rules());
        // Here one notch down scrolls a single line.
        CLIENT.scroll(300, 100, -1);
        assertEquals("  context: grounded | bucket: rare | weight: 4.5", rules().get(0));

        // Track closes the guide, posts a chat line, and sets both the tracked species and the
        // radar filter.
        Game.click("Track");
        assertNull(CLIENT.field_1755);
        assertEquals("chat: [Cobblemon Finder] Tracking: pikachu", Game.lastEvent());
        assertEquals("pikachu", ClientConfig.get().trackedSpecies);
        assertEquals("pikachu", ClientConfig.get().radarFilterSpecies);
    }

    @Test
    void trackWithNothingSelectedDoesNothingAndTheOtherButtonsSwitchScreens() {
        Game.key(GLFW.GLFW_KEY_K);
        int events = CLIENT.events.size();
        // With an empty field, Track neither closes the screen nor adds an event.
        Game.click("Track");
        assertInstanceOf(SpawnGuideScreen.class, CLIENT.field_1755);
        assertEquals(events, CLIENT.events.size());
        Game.click("Close");
        assertNull(CLIENT.field_1755);

        Game.key(GLFW.GLFW_KEY_K);
        // The guide's Settings button opens the same screen as F10.
        Game.click("Settings (F10)");
        assertInstanceOf(SettingsScreen.class, CLIENT.field_1755);
        // K opens the guide from the settings screen too.
        Game.key(GLFW.GLFW_KEY_K);
        CLIENT.typeText("pika");
        // Wiki-lite goes to the settings screen and, on the way, tracks the matched species,
        // pikachu.
        Game.click("Wiki-lite");
        assertInstanceOf(SettingsScreen.class, CLIENT.field_1755);
        assertEquals("pikachu", ClientConfig.get().trackedSpecies);
    }

    private static String liveCheck() {
        // Joins the Live Check lines drawn at x = 526, each followed by its colour in hex.
        return Game.render().texts().stream().filter(d -> d.x() == 526).map(d -> d.text() + " #" + Integer.toHexString(d.color()))
                .collect(Collectors.joining("\n"));
    }

    @Test
    void liveCheckSaysWhetherTheTrackedSpeciesCanSpawnHere() {
        // With nothing tracked, nothing is drawn.
        assertEquals("", liveCheck());
        TrackerState.track("pikachu");
        // At y 64 in the forest, pika-forest matches because its tag and minY 50 are met and the
        // world is not raining; pika-jungle does not match, so one rule matches.
        assertEquals("Live Check: pikachu #ff87ceeb\nYES — 1 spawn rule(s) match biome minecraft:forest @ #ff55ff55\n"
                + "Y=64 (minecraft:overworld). #ff55ff55", liveCheck());
        // The HUD draws nothing while a screen is open; method_1507(null) closes the screen again.
        Game.key(GLFW.GLFW_KEY_K);
        assertEquals("", liveCheck());
        CLIENT.method_1507(null);

        // At y 10, pika-forest fails its minY of 50, so no rule matches and each rule gives its
        // reason; the long line wraps onto a second one.
        CLIENT.field_1724.setPosition(0, 10, 0, 0, 0);
        assertEquals("Live Check: pikachu #ff87ceeb\nNO — none of 2 rules match biome minecraft:forest. #ffff5555\n"
                + "Examples: pika-forest: Y too low; pika-jungle: biome #ffff5555\nnot in #is_jungle #ffff5555", liveCheck());

        // A name with no spawn data gets a notice that summarises the index, starting with its
        // file count of 2.
        TrackerState.track("missingno");
        assertTrue(liveCheck().startsWith("Live Check: missingno #ff87ceeb\nNo spawn data for 'missingno' (index: files=2"));
        // Turning Live Check off hides it even while a species is tracked.
        TrackerState.setLiveCheckEnabled(false);
        assertEquals("", liveCheck());
    }

    /**
     * Swaps the whole index for one rule, with id r and species x, built from the given condition
     * JSON. It then checks that rule at the player's spot and returns yes, or the reason that
     * follows "r: ".
     */
    private static String check(String condition) {
        SpawnDataRegistry.get().replaceAll(List.of(SpawnJsonLoader.parseSpawn(JsonParser.parseString(
                "{\"id\": \"r\", \"pokemon\": \"x\", " + condition + "}").getAsJsonObject(), "t")), "t");
        LiveSpawnChecker.Result r = LiveSpawnChecker.check(CLIENT.field_1687, CLIENT.field_1724, "x");
        return r.possible() ? "yes" : r.reason().substring(r.reason().indexOf("r: ") + 3);
    }

    @Test
    void liveCheckRules() {
        // Plains in the minecraft namespace, tagged minecraft:is_forest, with the player at y 64.
        Game.world("minecraft:plains", "minecraft:is_forest");
        // A #Overworld dimension entry and a bare biome name both match here.
        assertEquals("yes", check("\"condition\": {\"dimensions\": [\"#Overworld\"], \"biomes\": [\"plains\"]}"));
        assertEquals("wrong dimension", check("\"condition\": {\"dimensions\": [\"minecraft:the_nether\"]}"));
        assertEquals("anticondition dimension", check("\"anticondition\": {\"dimensions\": [\"overworld\"]}"));
        // Biome names match with or without the minecraft namespace.
        assertEquals("yes", check("\"condition\": {\"biomes\": [\"minecraft:plains\"]}"));
        assertEquals("biome not in desert", check("\"condition\": {\"biomes\": [\"desert\"]}"));
        // A tag with no namespace matches minecraft:is_forest, but naming cobblemon: does not; a
        // matching tag in the anticondition blocks the rule.
        assertEquals("yes", check("\"condition\": {\"biomes\": [\"#is_forest\"]}"));
        assertEquals("biome not in #cobblemon:is_forest", check("\"condition\": {\"biomes\": [\"#cobblemon:is_forest\"]}"));
        assertEquals("biome blocked by anticondition", check("\"anticondition\": {\"biomes\": [\"#is_forest\"]}"));
        // minY and maxY are both inclusive: 64 to 64 holds y 64, while 65 is too low and 63 too
        // high.
        assertEquals("yes", check("\"condition\": {\"minY\": 64, \"maxY\": 64}"));
        assertEquals("Y too low", check("\"condition\": {\"minY\": 65}"));
        assertEquals("Y too high", check("\"condition\": {\"maxY\": 63}"));
        // The world is clear, so isRaining true fails and false passes; the same holds for thunder
        // once it is turned on.
        assertEquals("rain mismatch", check("\"condition\": {\"isRaining\": true}"));
        assertEquals("yes", check("\"condition\": {\"isRaining\": false, \"isThundering\": false}"));
        CLIENT.field_1687.thundering = true;
        assertEquals("thunder mismatch", check("\"condition\": {\"isThundering\": false}"));
        // A rule that needs a PokeSnack and has no biome is reported as PokeSnack-only; with a
        // biome, it is checked as usual.
        assertEquals("PokeSnack-only", check("\"condition\": {\"isPokeSnack\": true}"));
        assertEquals("yes", check("\"condition\": {\"isPokeSnack\": true, \"biomes\": [\"plains\"]}"));

        // In the cobblemon namespace, bare names still match, but an explicit minecraft:plains no
        // longer does.
        Game.world("cobblemon:plains", "cobblemon:is_forest");
        assertEquals("yes", check("\"condition\": {\"biomes\": [\"plains\", \"#is_forest\"]}"));
        assertEquals("biome not in minecraft:plains", check("\"condition\": {\"biomes\": [\"minecraft:plains\"]}"));
    }
}
