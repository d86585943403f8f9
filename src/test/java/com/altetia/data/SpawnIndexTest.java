/*
 * Checks how spawn pool JSON is found, parsed and indexed. @BeforeAll lays out a mod folder and a
 * mod jar under a temporary game directory, starts the mod, and captures the start-up scan's
 * summary. The remaining tests reload resources and data, rescan the mods, and replace the one
 * shared SpawnDataRegistry directly, which alters the index the start-up scan built.
 */
package com.altetia.data;

import static com.altetia.Game.CLIENT;
import static com.altetia.Game.pool;
import static com.altetia.Game.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altetia.Game;
import com.altetia.util.RarityUtil;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpawnIndexTest {
    @TempDir
    static Path dir;
    /**
     * Captured right after start because later tests reload or replace the index.
     */
    static String startSummary;

    /**
     * Builds one spawn object with only an id and a pokemon string.
     */
    static String spawn(String id, String species) {
        return "{\"id\": \"" + id + "\", \"pokemon\": \"" + species + "\"}";
    }

    @BeforeAll
    static void start() throws Exception {
        Path pools = dir.resolve("mods/pools/data/cobblemon/spawn_pool_world");
        write(dir.resolve("mods/pools/fabric.mod.json"), "{\"id\": \"pools\"}");
        // Three spawns, the last with no pokemon. "pikachu alolan" is indexed under pikachu, as
        // suggestSpecies shows.
        write(pools.resolve("pikachu.json"), pool(spawn("p1", "cobblemon:pikachu"), spawn("p2", "pikachu alolan"),
                "{\"id\": \"nothing\"}"));
        // A disabled file in a subfolder. It counts as a file but adds no entries.
        write(pools.resolve("off/mewtwo.json"), "{\"enabled\": false, \"spawns\": [" + spawn("m", "mewtwo") + "]}");
        // Truncated JSON, counted as one error.
        write(pools.resolve("broken.json"), "{\"spawns\": [");
        // A jar mod whose pool lives under its own data namespace. It is found like the folder
        // mod.
        try (OutputStream out = Files.newOutputStream(dir.resolve("mods/extra.jar"));
             ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("fabric.mod.json"));
            zip.write("{\"id\": \"extra\"}".getBytes());
            zip.putNextEntry(new ZipEntry("data/extra/spawn_pool_world/eevee.json"));
            zip.write(pool(spawn("e1", "eevee")).getBytes());
        }
        Game.start(dir);
        startSummary = SpawnDataRegistry.get().getLastLoadSummary();
    }

    @Test
    void startIndexesTheSpawnPoolsOfEveryModFolderAndJar() {
        // files=4 counts pikachu, mewtwo, broken and eevee. entries=3 counts p1, p2 and e1, since
        // the missing pokemon and the disabled file add none. errors=1 is the broken file.
        assertEquals("mod-jars files=4 entries=3 errors=1", startSummary);
        assertEquals(List.of("eevee", "pikachu"), SpawnDataRegistry.get().suggestSpecies("", 10));
        // A jar entry's sourcePath is the mod id, a colon, and the path inside the jar.
        assertEquals("extra:data/extra/spawn_pool_world/eevee.json",
                SpawnDataRegistry.get().forSpecies("eevee").get(0).sourcePath);
    }

    @Test
    void reloadsReplaceTheIndexAndTheRarityOverridesButAScanNeverShrinksIt() throws Exception {
        CLIENT.reloadData();
        // A data reload finds the same files but reports without the mod-jars prefix.
        assertEquals("files=4 entries=3 errors=1", SpawnDataRegistry.get().getLastLoadSummary());
        assertEquals(RarityUtil.Bucket.COMMON, RarityUtil.forSpecies("pidgey"));

        Path pack = dir.resolve("resourcepacks/pack/assets");
        // The pack supplies both a rarity override file and a pool of four snorlax spawns.
        write(pack.resolve("altetia/rarity_overrides.json"), "{\"snorlax\": \"rare\"}");
        write(pack.resolve("cobblemon/spawn_pool_world/snorlax.json"),
                pool(spawn("s1", "snorlax"), spawn("s2", "snorlax"), spawn("s3", "snorlax"), spawn("s4", "snorlax")));
        CLIENT.reloadResources();
        // The resource reload replaces the whole index, so the mod jar's pikachu is gone. With the
        // pack's override file in place pidgey becomes UNKNOWN, so the pack's overrides replace
        // the default ones.
        assertEquals("files=1 entries=4 errors=0", SpawnDataRegistry.get().getLastLoadSummary());
        assertTrue(SpawnDataRegistry.get().forSpecies("pikachu").isEmpty());
        assertEquals(RarityUtil.Bucket.RARE, RarityUtil.forSpecies("snorlax"));
        assertEquals(RarityUtil.Bucket.UNKNOWN, RarityUtil.forSpecies("pidgey"));

        ModJarSpawnBootstrap.loadFromMods();
        // A scan of the mods leaves the four entries from the pack in place.
        assertEquals(4, SpawnDataRegistry.get().size());

        Files.delete(pack.resolve("cobblemon/spawn_pool_world/snorlax.json"));
        Files.delete(pack.resolve("altetia/rarity_overrides.json"));
        CLIENT.reloadResources();
        // A reload that finds no pool files keeps the previous index, while the rarity overrides
        // return to their defaults.
        assertEquals(4, SpawnDataRegistry.get().forSpecies("snorlax").size());
        assertEquals(RarityUtil.Bucket.COMMON, RarityUtil.forSpecies("pidgey"));

        SpawnDataRegistry.get().replaceAll(List.of(), "empty");
        ModJarSpawnBootstrap.loadFromMods();
        // Only on an empty index does the scan fill in the three entries from the mods.
        assertEquals(3, SpawnDataRegistry.get().size());
    }

    static SpawnEntry parse(String json) {
        // "test" is the sourcePath every parsed entry gets.
        return SpawnJsonLoader.parseSpawn(JsonParser.parseString(json).getAsJsonObject(), "test");
    }

    @Test
    void spawnJsonRules() {
        // spawnablePositionType beats context, and level beats levelRange. A present condition is
        // used as is, so conditions is ignored. A biomes string becomes a one-item list.
        // Anticonditions are merged: the biomes are concatenated to a, b, and the later maxY 40
        // wins.
        SpawnEntry e = parse("{\"pokemon\": \"pikachu\", \"context\": \"grounded\", \"spawnablePositionType\": \"submerged\","
                + " \"level\": \"5-10\", \"levelRange\": \"1-2\", \"weight\": 2.5,"
                + " \"condition\": {\"biomes\": \"#is_forest\", \"minY\": 10},"
                + " \"conditions\": [{\"biomes\": [\"ignored\"]}],"
                + " \"anticonditions\": [{\"biomes\": [\"a\"], \"maxY\": 10}, {\"biomes\": \"b\", \"maxY\": 40}]}");
        assertEquals("submerged", e.context);
        assertEquals("5-10", e.levelRange);
        assertEquals(2.5f, e.weight);
        assertEquals(List.of("#is_forest"), e.condition.biomes);
        assertEquals(10, e.condition.minY);
        assertEquals(List.of("a", "b"), e.anticondition.biomes);
        assertEquals(40, e.anticondition.maxY);

        // An object levelRange is kept as compact JSON text. Without a condition, the condition is
        // empty.
        e = parse("{\"pokemon\": \"pikachu\", \"context\": \"surface\", \"levelRange\": {\"min\": 3}}");
        assertEquals("surface", e.context);
        assertEquals("{\"min\":3}", e.levelRange);
        assertTrue(e.condition.isEmpty());

        // A blank pokemon string and an object in place of the string both give null.
        assertNull(parse("{\"id\": \"x\", \"pokemon\": \" \"}"));
        assertNull(parse("{\"id\": \"x\", \"pokemon\": {\"species\": \"pikachu\"}}"));
    }

    @Test
    void anExactSpeciesKeyWinsOverSubstringMatches() {
        SpawnDataRegistry r = SpawnDataRegistry.get();
        r.replaceAll(List.of(parse(spawn("a", "pichu")), parse(spawn("b", "pikachu")), parse(spawn("c", "raichu"))), "t");
        // The key is lower-cased and the namespace dropped, so "Cobblemon:Pichu" matches pichu
        // exactly and returns only a. A fragment like "chu" returns every substring match in index
        // order.
        assertEquals(List.of("a"), r.forSpecies("Cobblemon:Pichu").stream().map(x -> x.id).toList());
        assertEquals(List.of("a", "b", "c"), r.forSpecies("chu").stream().map(x -> x.id).toList());
        // The prefix is trimmed and lower-cased. Species containing "a" are suggested, so pichu is
        // left out.
        assertEquals(List.of("pikachu", "raichu"), r.suggestSpecies(" A", 5));
    }
}
