/*
 * Builds a spawn index from the spawn-pool JSON shipped in every loaded mod and swaps it into
 * SpawnDataRegistry. For each mod root it walks data/<namespace>/spawn_pool_world recursively and
 * parses each .json file's spawns array through SpawnJsonLoader.parseSpawn. Along the way it
 * collects the entries and counts the files seen and the files that failed. The result replaces
 * the registry only if it is at least as large as what the registry already holds.
 */
package com.altetia.data;

import com.altetia.AlteTiaClient;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scans loaded mod jars for Cobblemon spawn JSON.
 */
public final class ModJarSpawnBootstrap {
    private static final Logger LOGGER = LoggerFactory.getLogger(AlteTiaClient.MOD_ID);

    private ModJarSpawnBootstrap() {}

    public static void loadFromMods() {
        List<SpawnEntry> entries = new ArrayList<>();
        int files = 0;
        int errors = 0;

        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            for (Path root : mod.getRootPaths()) {
                try {
                    Path data = root.resolve("data");
                    // Roots without a data directory are skipped; an I/O failure for a whole root
                    // is logged at debug level and the next root is tried.
                    if (!Files.isDirectory(data)) continue;
                    try (Stream<Path> namespaces = Files.list(data)) {
                        for (Path ns : namespaces.toList()) {
                            Path pool = ns.resolve("spawn_pool_world");
                            if (!Files.isDirectory(pool)) continue;
                            try (Stream<Path> jsons = Files.walk(pool)) {
                                for (Path json : jsons.filter(p -> p.toString().endsWith(".json")).toList()) {
                                    // Every .json found is counted, including files later skipped
                                    // as disabled, non-object or lacking a spawns array.
                                    files++;
                                    try (var reader = new InputStreamReader(
                                            Files.newInputStream(json), StandardCharsets.UTF_8)) {
                                        var rootEl = JsonParser.parseReader(reader);
                                        if (!rootEl.isJsonObject()) continue;
                                        var obj = rootEl.getAsJsonObject();
                                        // A file with enabled set to false contributes nothing; a
                                        // missing enabled key means the file is used.
                                        if (obj.has("enabled") && !obj.get("enabled").getAsBoolean()) continue;
                                        if (!obj.has("spawns") || !obj.get("spawns").isJsonArray()) continue;
                                        // The source is the mod id plus the file path relative to
                                        // the root, for example
                                        // mymod:data/ns/spawn_pool_world/x.json.
                                        String source = mod.getMetadata().getId() + ":" + root.relativize(json);
                                        for (var spawnEl : obj.getAsJsonArray("spawns")) {
                                            if (!spawnEl.isJsonObject()) continue;
                                            SpawnEntry e = SpawnJsonLoader.parseSpawn(
                                                    spawnEl.getAsJsonObject(), source);
                                            // A null from parseSpawn drops only that one spawn.
                                            if (e != null) entries.add(e);
                                        }
                                    } catch (Exception ex) {
                                        // A failure anywhere in one file counts one error and
                                        // moves on to the next file; entries already added from
                                        // that file before the failure stay in the list.
                                        errors++;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    LOGGER.debug("Skip mod {} roots: {}", mod.getMetadata().getId(), ex.toString());
                }
            }
        }

        // A scan that finds fewer entries keeps the current index: with 1200 loaded and 800 found
        // nothing changes, while a tie at 1200 replaces it.
        if (entries.size() >= SpawnDataRegistry.get().size()) {
            String summary = "mod-jars files=" + files + " entries=" + entries.size() + " errors=" + errors;
            SpawnDataRegistry.get().replaceAll(entries, summary);
            LOGGER.info("Cobblemon Finder spawn index from mod jars ({})", summary);
        } else {
            LOGGER.info("Mod-jar scan found {} entries (kept existing index of {})",
                    entries.size(), SpawnDataRegistry.get().size());
        }
    }
}
