/*
 * Checks the nearby panel, its filters and its rarity order, the compass, the world markers and
 * the gold and shiny pings, all read back from drawn frames, scans and client events. @BeforeAll
 * registers species with chosen labels and an art mod holding a single Pikachu sprite before
 * starting. Each test resets the config, joins a plains world with the player at 0 64 0 and runs
 * 40 ticks before spawning. Config fields are changed in memory and take effect on the next frame
 * or tick.
 */
package com.altetia.hud;

import static com.altetia.Game.CLIENT;
import static com.altetia.Game.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altetia.Game;
import com.altetia.config.ClientConfig;
import com.altetia.data.NearbyPokemonScanner;
import com.altetia.util.CompassUtil;
import com.altetia.util.RarityUtil;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_243;
import net.minecraft.class_332;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class NearbyPanelTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        // The sprite file holds only the text "png". The marker test checks for its path, not its
        // pixels.
        Game.write(dir.resolve("mods/art/fabric.mod.json"), "{\"id\": \"art\"}");
        Game.write(dir.resolve("mods/art/assets/cobblemon/textures/pokemon/0025_pikachu/pikachu.png"), "png");
        Game.species("pikachu", 25);
        Game.species("pidgey", 16);
        Game.species("snorlax", 143);
        Game.species("dratini", 147);
        // These labels decide rarity: legendary and paradox give ULTRA_RARE, while legendary_bird
        // gives UNKNOWN.
        Game.species("mewtwo", 150, "gen1", "legendary");
        Game.species("articuno", 144, "legendary_bird");
        Game.species("longspeciesname", 999, "paradox");
        Game.species("Farfetch'd", 83);
        Game.start(dir);
    }

    @BeforeEach
    void fresh() throws Exception {
        Game.resetConfig();
        Game.world("minecraft:plains");
        for (int i = 0; i < 40; i++) CLIENT.tick();
    }

    /** The panel's lines, each the texts drawn on it joined by "|". */
    private static List<String> panel() {
        Map<Integer, List<String>> lines = new LinkedHashMap<>();
        for (class_332.Draw d : Game.render().texts()) {
            // Keeps texts right of x 239 and above y 168, the panel's area at the default
            // placement. Texts sharing a y form one line, joined in draw order, which is how the
            // shiny name shows up as single letters.
            if (d.x() >= 239 && d.y() < 168) lines.computeIfAbsent(d.y(), y -> new ArrayList<>()).add(d.text());
        }
        return lines.values().stream().map(l -> String.join("|", l)).toList();
    }

    private static List<String> scan() {
        // Calls the scanner directly, bypassing drawing, to get the filtered and sorted species.
        return NearbyPokemonScanner.scan(CLIENT).stream().map(NearbyPokemonScanner.Hit::species).toList();
    }

    @Test
    void thePanelListsNearbyPokemonShiniesFirstThenByRarityThenNearest() {
        spawn("pikachu", 0, 20, false, false);
        spawn("pidgey", 10, 0, true, false).getPokemon().getIvs().set(Stats.HP, 31);
        spawn("snorlax", 0, -30, false, false);
        spawn("pikachu", 0, 5, false, true);
        spawn("pikachu", 0, 65, false, false);
        spawn("longspeciesname", 30, 30, false, false);
        // The owned pikachu at 5 and the pikachu at 65, beyond the default 64, are left out,
        // giving 4. The shiny pidgey comes first though tagged C, then the UR entries by distance,
        // then pikachu. The long name is cut with "…", and each entry has an IV line beneath it.
        assertEquals(List.of("Nearby  ·  4",
                "C|★ |P|i|d|g|e|y|10m E ←", "31·0·0·0·0·0",
                "UR|Snorlax|30m N ↓", "0·0·0·0·0·0",
                "UR|Longspecies…|42m SE ↖", "0·0·0·0·0·0",
                "U|Pikachu|20m S ↑", "0·0·0·0·0·0"), panel());

        ClientConfig.get().showIvs = false;
        ClientConfig.get().showDirection = false;
        ClientConfig.get().panelHeight = 60;
        // Without the IV lines, a height of 60 fits three entries, and the fourth is summed up as
        // "+1 more".
        assertEquals(List.of("Nearby  ·  4", "C|★ |P|i|d|g|e|y|10m", "UR|Snorlax|30m", "UR|Longspecies…|42m", "+1 more"),
                panel());

        // Only the pidgey at 10 is within 16, and none is within 9.
        ClientConfig.get().maxDistance = 16;
        assertEquals(List.of("Nearby  ·  1", "C|★ |P|i|d|g|e|y|10m"), panel());
        ClientConfig.get().maxDistance = 9;
        assertEquals(List.of("Nearby  ·  0", "No Pokémon nearby"), panel());
        // While field_1842 is set, the panel draws nothing. An open spawn guide screen also hides
        // it.
        CLIENT.field_1690.field_1842 = true;
        assertTrue(panel().isEmpty());
        CLIENT.field_1690.field_1842 = false;
        Game.key(GLFW.GLFW_KEY_K);
        assertFalse(Game.frame().contains("Nearby  ·  0"));
    }

    @Test
    void filtersHideWhatTheyExclude() {
        spawn("pikachu", 0, 5, false, false);
        spawn("pidgey", 0, 6, true, false);
        spawn("dratini", 0, 7, false, true);
        spawn("mewtwo", 0, 64, false, false);
        ClientConfig c = ClientConfig.get();
        // By default the owned dratini is hidden, and the shiny pidgey sorts first.
        assertEquals(List.of("pidgey", "mewtwo", "pikachu"), scan());
        c.wildOnly = false;
        assertEquals(List.of("pidgey", "mewtwo", "dratini", "pikachu"), scan());
        c.showRare = c.showCommon = false;
        // Hiding rare and common drops dratini but not the shiny pidgey, which is common.
        assertEquals(List.of("pidgey", "mewtwo", "pikachu"), scan());
        c.onlyUltraRare = true;
        assertEquals(List.of("pidgey", "mewtwo"), scan());
        c.showShinies = false;
        // With showShinies off, the shiny pidgey is dropped by the rarity filters like any other.
        assertEquals(List.of("mewtwo"), scan());
        c.onlyUltraRare = false;
        c.shinyOnly = true;
        // shinyOnly with shinies hidden leaves nothing.
        assertEquals(List.of(), scan());
        c.shinyOnly = false;
        c.showCommon = c.showRare = true;
        c.radarFilterSpecies = "cobblemon:pikachu_alola";
        // A namespaced filter with a form suffix still keeps plain pikachu. "dra" below matches as
        // a substring.
        assertEquals(List.of("pikachu"), scan());
        c.radarFilterSpecies = "dra";
        assertEquals(List.of("dratini"), scan());
        c.onlyTracked = true;
        assertEquals(List.of(), scan());
        c.trackedSpecies = "mewtwo";
        // onlyTracked overrides the "dra" filter that is still set. An empty trackedSpecies keeps
        // nothing.
        assertEquals(List.of("mewtwo"), scan());
    }

    @Test
    void rarityComesFromTheOverridesThenTheLabels() {
        // Names are matched ignoring case and namespace. Unlabelled species fall back to the
        // overrides, and species missing from both give UNKNOWN.
        assertEquals(RarityUtil.Bucket.COMMON, RarityUtil.forSpecies("Pidgey"));
        assertEquals(RarityUtil.Bucket.RARE, RarityUtil.forSpecies("cobblemon:dratini"));
        assertEquals(RarityUtil.Bucket.ULTRA_RARE, RarityUtil.forSpecies("mewtwo"));
        assertEquals(RarityUtil.Bucket.ULTRA_RARE, RarityUtil.forSpecies("longspeciesname"));
        assertEquals(RarityUtil.Bucket.UNKNOWN, RarityUtil.forSpecies("articuno"));
        assertEquals(RarityUtil.Bucket.UNKNOWN, RarityUtil.forSpecies("missingno"));
        assertEquals(RarityUtil.Bucket.ULTRA_RARE, RarityUtil.parseBucket(" Ultra_Rare "));

        spawn("articuno", 0, 3, false, false);
        spawn("pidgey", 0, 4, false, false);
        spawn("pikachu", 0, 5, false, false);
        spawn("dratini", 0, 6, false, false);
        // Spawned at 3 to 6 blocks in ascending rarity, they come back in descending rarity,
        // ignoring distance.
        assertEquals(List.of("dratini", "pikachu", "pidgey", "articuno"), scan());
    }

    @Test
    void ivLinesAreColouredByTheirPerfectStats() {
        // Six, four, one and zero 31s. The four- and six-perfect lines share a colour, and only
        // the all-31 line gets the "6IV " prefix.
        int[][] ivs = {{31, 31, 31, 31, 31, 31}, {31, 31, 31, 31, 0, 0}, {31, 0, 0, 0, 0, 0}, {30, 0, 0, 0, 0, 0}};
        for (int i = 0; i < ivs.length; i++) {
            PokemonEntity e = spawn("pikachu", 0, i + 2, false, false);
            for (int s = 0; s < 6; s++) e.getPokemon().getIvs().set(Stats.values()[s], ivs[i][s]);
        }
        List<String> lines = Game.render().texts().stream().filter(d -> d.x() == 246)
                .map(d -> d.text() + " #" + Integer.toHexString(d.color())).toList();
        assertEquals(List.of("6IV 31·31·31·31·31·31 #ff55ffff", "31·31·31·31·0·0 #ff55ffff",
                "31·0·0·0·0·0 #ff88ff88", "30·0·0·0·0·0 #ffaaaaaa"), lines);
    }

    @Test
    void compassNamesTheDirectionAndTheTurn() {
        class_243 o = new class_243(0, 64, 0);
        String[] dirs = {"E", "SE", "S", "SW", "W", "NW", "N", "NE"};
        String[] arrows = {"←", "↖", "↑", "↗", "→", "↘", "↓", "↙"};
        for (int i = 0; i < 8; i++) {
            // Targets at 45 degree steps, 10 blocks out. i=1 gives 7,64,7, which is SE, and at yaw
            // 0 shows ↖.
            class_243 to = new class_243(Math.round(10 * Math.cos(Math.PI / 4 * i)), 64, Math.round(10 * Math.sin(Math.PI / 4 * i)));
            assertEquals(dirs[i], CompassUtil.absoluteDirection(o, to));
            assertEquals(arrows[i], CompassUtil.relativeArrow(0f, o, to));
        }
        // At yaw -90, a target due south shows →.
        assertEquals("→", CompassUtil.relativeArrow(-90f, o, new class_243(0, 64, 10)));
    }

    @Test
    void worldMarkersShowTheSpriteOrTheNameForUpTo24() {
        ClientConfig.get().iconMarkersEnabled = true;
        spawn("pikachu", 0, 10, false, false);
        spawn("pidgey", 2, 10, false, false);
        List<class_332.Draw> draws = Game.render().draws;
        // Pikachu uses the art mod's sprite path. Pidgey has no sprite, so it is drawn by name,
        // left of the panel. The pidgey at 2,10 also reads as 10m.
        assertTrue(draws.stream().anyMatch(d -> d.text().equals("cobblemon:textures/pokemon/0025_pikachu/pikachu.png")));
        assertEquals(2, draws.stream().filter(d -> d.text().equals("10m")).count());
        assertTrue(draws.stream().anyMatch(d -> d.text().equals("Pidgey") && d.x() < 239));
        // A name that is no texture path falls back to its label; 31 degrees right of the
        // crosshair at fov 70 is well inside a 427x240 window.
        spawn("Farfetch'd", -6, 10, false, false);
        draws = Game.render().draws;
        assertTrue(draws.stream().anyMatch(d -> d.text().equals("Farfetch'd")));
        // Farfetch'd at -6,10 is 11.7 blocks away, shown as 12m, near 334,143.
        class_332.Draw label = draws.stream().filter(d -> d.text().equals("12m")).findFirst().orElseThrow();
        assertEquals(334, label.x(), 4);
        assertEquals(143, label.y(), 4);
        for (int i = 0; i < 30; i++) spawn("pikachu", i, 12, false, false);
        // Of 32 Pokémon, at most 24 get sprites.
        assertEquals(24, Game.render().draws.stream().filter(d -> d.kind().equals("texture")).count());
        ClientConfig.get().iconMarkersEnabled = false;
        assertEquals(0, Game.render().draws.stream().filter(d -> d.kind().equals("texture")).count());
    }

    private static List<String> pings(int ticks) {
        int from = CLIENT.events.size();
        for (int i = 0; i < ticks; i++) CLIENT.tick();
        // Returns only the events added during these ticks.
        return CLIENT.events.subList(from, CLIENT.events.size());
    }

    @Test
    void aGoldPokemonPingsOnceWhileInRangeAndTintsTheScreen() {
        // The snorlax at 80 is out of range and the owned mewtwo is skipped, so only the near
        // snorlax pings, with one sound and one chat line.
        spawn("snorlax", 0, 80, false, false);
        spawn("mewtwo", 0, 10, false, true);
        PokemonEntity snorlax = spawn("snorlax", 0, 10, false, false);
        assertEquals(List.of("sound: minecraft:sound/field_15195", "chat: §6[Cobblemon Finder] Gold/UR nearby: §eSnorlax"),
                pings(1));
        List<class_332.Draw> draws = Game.render().draws;
        // The ping also fills the whole 427x240 window with a tint and draws a title at 180,40.
        assertTrue(draws.contains(new class_332.Draw("fill", 0, 0, 0x57FFD700, "427,240")));
        assertTrue(draws.contains(new class_332.Draw("text", 180, 40, 0xFFFFD700, "★ Snorlax ★")));
        // No second ping follows, and the title is gone after these 20 ticks. The tint is gone 20
        // ticks after that.
        assertEquals(List.of(), pings(19));
        assertFalse(Game.frame().contains("★ Snorlax ★"));
        pings(20);
        assertFalse(Game.render().draws.stream().anyMatch(d -> d.kind().equals("fill") && d.x() == 0 && d.y() == 0));

        // Leaving range and coming back pings again.
        snorlax.setPosition(0, 64, 70, 0, 0);
        assertEquals(List.of(), pings(1));
        snorlax.setPosition(0, 64, 10, 0, 0);
        assertEquals(2, pings(1).size());
        // Turning the option off and on again pings again at once.
        ClientConfig.get().ultraRarePing = false;
        assertEquals(List.of(), pings(1));
        ClientConfig.get().ultraRarePing = true;
        assertEquals(2, pings(1).size());
    }

    @Test
    void aShinyPingsOnceWhileInRange() {
        // The owned shiny is skipped. The wild one at 12 pings once, and its title shows in the
        // next frame.
        spawn("pidgey", 0, 10, true, true);
        spawn("pidgey", 0, 12, true, false);
        assertEquals(List.of("sound: minecraft:sound/field_14725", "chat: §d[Cobblemon Finder] Shiny nearby: §ePidgey"),
                pings(1));
        assertTrue(Game.frame().contains("✦ Shiny Pidgey ✦"));
        assertEquals(List.of(), pings(1));
        ClientConfig.get().shinyPing = false;
        // After shinyPing is turned off and back on, the shiny still in range pings again.
        pings(1);
        ClientConfig.get().shinyPing = true;
        assertEquals(2, pings(1).size());
    }
}
