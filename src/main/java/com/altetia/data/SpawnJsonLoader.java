/*
 * Reads every JSON file that manager.method_14488 returns for the "spawn_pool_world" folder and
 * turns each object in a file's "spawns" array into a SpawnEntry through parseSpawn. reload
 * gathers all entries into one list and hands it, with a text summary of counts, to
 * SpawnDataRegistry.replaceAll. parseSpawn accepts a few alternative key names and builds its
 * condition and anticondition from parseCondition, with mergeConditions folding an array of
 * condition objects into one. A failure while reading a file is counted and logged, and the loop
 * moves on to the next file.
 */
package com.altetia.data;

import com.altetia.AlteTiaClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads Cobblemon spawn JSON into {@link SpawnDataRegistry}.
 *
 * <p>A reload always calls {@code replaceAll(...)}, even if zero entries were
 * parsed, so the registry never keeps the previous entries after a reload.</p>
 */
public final class SpawnJsonLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(AlteTiaClient.MOD_ID);

    private SpawnJsonLoader() {
    }

    public static void reload(class_3300 manager) {
        List<SpawnEntry> entries = new ArrayList<>();
        int files = 0;
        int errors = 0;
        // The filter keeps only ids whose method_12832() text ends in ".json"; the map's keys
        // later serve as the source text and in log lines.
        Map<class_2960, class_3298> found = manager.method_14488("spawn_pool_world", id -> id.method_12832().endsWith(".json"));
        for (Map.Entry<class_2960, class_3298> e : found.entrySet()) {
            // The counter rises before parsing, so files also counts files that are skipped or
            // fail.
            files++;
            // try-with-resources closes each reader before the next file, including when parsing
            // throws; bytes are decoded as UTF-8.
            try (InputStreamReader reader = new InputStreamReader(e.getValue().method_14482(), StandardCharsets.UTF_8)) {
                JsonElement rootEl = JsonParser.parseReader(reader);
                // A root that is not an object is skipped silently and is not counted in errors.
                if (!rootEl.isJsonObject()) continue;
                JsonObject root = rootEl.getAsJsonObject();
                // "enabled": false skips the whole file, and a missing key means enabled; a
                // non-primitive value makes getAsBoolean throw, which the catch counts as an
                // error.
                if (root.has("enabled") && !root.get("enabled").getAsBoolean()) continue;
                if (!root.has("spawns") || !root.get("spawns").isJsonArray()) continue;
                for (JsonElement spawnEl : root.getAsJsonArray("spawns")) {
                    if (!spawnEl.isJsonObject()) continue;
                    SpawnEntry entry = parseSpawn(spawnEl.getAsJsonObject(), e.getKey().toString());
                    if (entry != null) entries.add(entry);
                }
            } catch (Exception ex) {
                errors++;
                LOGGER.warn("Failed to parse spawn pool {}: {}", e.getKey(), ex.toString());
            }
        }
        // Three files, forty entries and one failure give "files=3 entries=40 errors=1".
        String summary = "files=" + files + " entries=" + entries.size() + " errors=" + errors;
        SpawnDataRegistry.get().replaceAll(entries, summary);
        LOGGER.info("Cobblemon Finder spawn index reloaded ({})", summary);
    }

    /**
     * Returns null when "pokemon" is missing, non-primitive or blank, because str then yields "";
     * "id" falls back to "" but never rejects the entry.
     */
    public static SpawnEntry parseSpawn(JsonObject o, String source) {
        SpawnEntry e = new SpawnEntry();
        e.sourcePath = source;
        e.id = str(o, "id", "");
        e.pokemon = str(o, "pokemon", "");
        if (e.pokemon.isBlank()) return null;
        // "spawnablePositionType" wins over "context"; with neither key, context is left
        // untouched, and an object value makes getAsString throw and fail the file.
        if (o.has("spawnablePositionType")) e.context = o.get("spawnablePositionType").getAsString();
        else if (o.has("context")) e.context = o.get("context").getAsString();
        e.bucket = str(o, "bucket", "");
        // "level" wins over "levelRange"; a primitive is kept as text such as "5-32", while an
        // array [5,32] is stored as its JSON text "[5,32]".
        if (o.has("level")) e.levelRange = o.get("level").isJsonPrimitive() ? o.get("level").getAsString() : o.get("level").toString();
        else if (o.has("levelRange")) e.levelRange = o.get("levelRange").isJsonPrimitive() ? o.get("levelRange").getAsString() : o.get("levelRange").toString();
        // A non-numeric string weight makes getAsFloat throw, which fails the rest of the file.
        if (o.has("weight") && o.get("weight").isJsonPrimitive()) e.weight = o.get("weight").getAsFloat();
        if (o.has("presets") && o.get("presets").isJsonArray()) {
            for (JsonElement p : o.getAsJsonArray("presets")) e.presets.add(p.getAsString());
        }

        // The singular keys win; the plural "conditions"/"anticonditions" is read only when the
        // singular result reports isEmpty().
        e.condition = parseConditionField(o, "condition");
        e.anticondition = parseConditionField(o, "anticondition");
        if (e.condition.isEmpty() && o.has("conditions")) e.condition = mergeConditions(o.get("conditions"));
        if (e.anticondition.isEmpty() && o.has("anticonditions")) e.anticondition = mergeConditions(o.get("anticonditions"));
        return e;
    }

    /**
     * Returns a fresh SpawnCondition for a missing key or a value that is neither object nor
     * array, so callers never receive null.
     */
    private static SpawnCondition parseConditionField(JsonObject parent, String key) {
        if (!parent.has(key)) return new SpawnCondition();
        JsonElement el = parent.get(key);
        if (el.isJsonObject()) return parseCondition(el.getAsJsonObject());
        if (el.isJsonArray()) return mergeConditions(el);
        return new SpawnCondition();
    }

    /**
     * Lists from each object are appended in array order, duplicates kept, while each scalar takes
     * the last non-null value; [{"minY":10},{"minY":40}] gives minY 40. Non-array input gives an
     * empty condition.
     */
    private static SpawnCondition mergeConditions(JsonElement el) {
        SpawnCondition merged = new SpawnCondition();
        if (!el.isJsonArray()) return merged;
        for (JsonElement c : el.getAsJsonArray()) {
            if (!c.isJsonObject()) continue;
            SpawnCondition one = parseCondition(c.getAsJsonObject());
            merged.biomes.addAll(one.biomes);
            merged.dimensions.addAll(one.dimensions);
            merged.neededNearbyBlocks.addAll(one.neededNearbyBlocks);
            merged.structures.addAll(one.structures);
            if (one.canSeeSky != null) merged.canSeeSky = one.canSeeSky;
            if (one.isRaining != null) merged.isRaining = one.isRaining;
            if (one.isThundering != null) merged.isThundering = one.isThundering;
            if (one.minY != null) merged.minY = one.minY;
            if (one.maxY != null) merged.maxY = one.maxY;
            if (one.minLight != null) merged.minLight = one.minLight;
            if (one.maxLight != null) merged.maxLight = one.maxLight;
            if (one.minSkyLight != null) merged.minSkyLight = one.minSkyLight;
            if (one.maxSkyLight != null) merged.maxSkyLight = one.maxSkyLight;
            if (one.timeRange != null) merged.timeRange = one.timeRange;
            if (one.isPokeSnack != null) merged.isPokeSnack = one.isPokeSnack;
        }
        return merged;
    }

    /**
     * Absent keys leave fields null, which mergeConditions relies on to tell unset from set; a
     * value of the wrong type makes the getAs call throw.
     */
    private static SpawnCondition parseCondition(JsonObject o) {
        SpawnCondition c = new SpawnCondition();
        addStringList(o, "biomes", c.biomes);
        addStringList(o, "dimensions", c.dimensions);
        addStringList(o, "neededNearbyBlocks", c.neededNearbyBlocks);
        addStringList(o, "structures", c.structures);
        if (o.has("canSeeSky")) c.canSeeSky = o.get("canSeeSky").getAsBoolean();
        if (o.has("isRaining")) c.isRaining = o.get("isRaining").getAsBoolean();
        if (o.has("isThundering")) c.isThundering = o.get("isThundering").getAsBoolean();
        if (o.has("minY")) c.minY = o.get("minY").getAsInt();
        if (o.has("maxY")) c.maxY = o.get("maxY").getAsInt();
        if (o.has("minLight")) c.minLight = o.get("minLight").getAsInt();
        if (o.has("maxLight")) c.maxLight = o.get("maxLight").getAsInt();
        if (o.has("minSkyLight")) c.minSkyLight = o.get("minSkyLight").getAsInt();
        if (o.has("maxSkyLight")) c.maxSkyLight = o.get("maxSkyLight").getAsInt();
        if (o.has("isPokeSnack")) c.isPokeSnack = o.get("isPokeSnack").getAsBoolean();
        if (o.has("timeRange")) c.timeRange = o.get("timeRange").isJsonPrimitive() ? o.get("timeRange").getAsString() : o.get("timeRange").toString();
        return c;
    }

    /**
     * Appends to out without clearing it; a lone string becomes one item, and a non-primitive
     * array element is stored as its JSON text.
     */
    private static void addStringList(JsonObject o, String key, List<String> out) {
        if (!o.has(key)) return;
        JsonElement el = o.get(key);
        if (el.isJsonArray()) {
            JsonArray arr = el.getAsJsonArray();
            for (JsonElement e : arr) {
                if (e.isJsonPrimitive()) out.add(e.getAsString());
                else out.add(e.toString());
            }
        } else if (el.isJsonPrimitive()) {
            out.add(el.getAsString());
        }
    }

    /**
     * Numbers and booleans come back as text, while a missing key or an object or array value
     * gives def.
     */
    private static String str(JsonObject o, String key, String def) {
        if (o.has(key) && o.get(key).isJsonPrimitive()) return o.get(key).getAsString();
        return def;
    }
}
