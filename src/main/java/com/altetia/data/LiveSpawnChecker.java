/*
 * Answers whether the tracked species could spawn where the player stands. check looks up the
 * species' spawn entries in the shared SpawnDataRegistry and reads the player's block position,
 * biome, dimension and the world's rain and thunder state once. It then runs matchEntry on each
 * entry, and matchEntry hands name comparisons to listMatchesId for dimensions and to biomeMatches
 * for biomes and biome tags. The per-entry outcomes are folded into a Result with a readable
 * reason.
 */
package com.altetia.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_638;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_7924;

/**
 * Checks whether the tracked species can spawn at the player's current location
 * by matching player biome/Y/weather against the tracked species' JSON rules.
 */
@Environment(EnvType.CLIENT)
public final class LiveSpawnChecker {
    private LiveSpawnChecker() {}

    /**
     * Outcome of one check: possible is true when at least one entry matched, matchingEntries is
     * that count (0 otherwise), and reason is the text shown to the player.
     */
    @Environment(EnvType.CLIENT)
    public record Result(boolean possible, String reason, int matchingEntries) {}

    public static Result check(class_638 world, class_746 player, String speciesQuery) {
        if (speciesQuery == null || speciesQuery.isBlank()) {
            return new Result(false, "No species selected — open the Spawn Guide and track one.", 0);
        }
        // forSpecies falls back to substring matching, so a partial query such as "chu" gathers
        // the entries of every species whose key contains it, and all of them are checked
        // together.
        List<SpawnEntry> entries = SpawnDataRegistry.get().forSpecies(speciesQuery);
        // An empty list means the index has nothing for the query; the load summary is appended so
        // the message shows what the index currently holds.
        if (entries.isEmpty()) {
            return new Result(false,
                    "No spawn data for '" + speciesQuery + "' (index: "
                            + SpawnDataRegistry.get().getLastLoadSummary() + ").", 0);
        }

        class_2338 pos = player.method_24515();
        class_6880<class_1959> biomeEntry = world.method_23753(pos);
        // A biome holder without a registry key is reported as "unknown".
        class_2960 biomeId = biomeEntry.method_40230().map(k -> k.method_29177()).orElse(null);
        String biomeStr = biomeId != null ? biomeId.toString() : "unknown";
        int y = pos.method_10264();
        boolean raining = world.method_8419();
        boolean thundering = world.method_8546();
        class_2960 dim = world.method_27983().method_29177();

        int matches = 0;
        List<String> nearMisses = new ArrayList<>();
        // At most three failing entries that carry a reason are kept as examples; with 10 failing
        // rules, only the first three in registry order appear in the message.
        for (SpawnEntry e : entries) {
            Match m = matchEntry(e, world, biomeEntry, biomeStr, dim, y, raining, thundering);
            if (m.ok) {
                matches++;
            } else if (nearMisses.size() < 3 && m.reason != null) {
                nearMisses.add(e.id + ": " + m.reason);
            }
        }

        // Any single matching entry is enough for YES; for example, 2 of 7 entries matching gives
        // possible=true and matchingEntries=2.
        if (matches > 0) {
            return new Result(true,
                    "YES — " + matches + " spawn rule(s) match biome " + biomeStr + " @ Y=" + y
                            + " (" + dim + ").", matches);
        }
        String extra = nearMisses.isEmpty() ? "" : " Examples: " + String.join("; ", nearMisses);
        return new Result(false,
                "NO — none of " + entries.size() + " rules match biome " + biomeStr + "." + extra, 0);
    }

    @Environment(EnvType.CLIENT)
    private record Match(boolean ok, String reason) {}

    /**
     * Checks run in a fixed order and the first failure returns its reason: dimension,
     * anticondition dimension, biome, anticondition biome, Y bounds, rain, thunder, PokeSnack.
     * Only these fields are evaluated; light, sky, time, nearby blocks and structures in the
     * condition, and every anticondition field except dimensions and biomes, do not affect the
     * result.
     */
    private static Match matchEntry(SpawnEntry e, class_638 world, class_6880<class_1959> biomeEntry,
                                    String biomeStr, class_2960 dim, int y,
                                    boolean raining, boolean thundering) {
        SpawnCondition c = e.condition;
        SpawnCondition anti = e.anticondition;

        if (!c.dimensions.isEmpty() && !listMatchesId(c.dimensions, dim)) {
            return new Match(false, "wrong dimension");
        }
        if (!anti.dimensions.isEmpty() && listMatchesId(anti.dimensions, dim)) {
            return new Match(false, "anticondition dimension");
        }
        if (!c.biomes.isEmpty() && !biomeMatches(c.biomes, biomeEntry, biomeStr)) {
            return new Match(false, "biome not in " + String.join(",", c.biomes));
        }
        if (!anti.biomes.isEmpty() && biomeMatches(anti.biomes, biomeEntry, biomeStr)) {
            return new Match(false, "biome blocked by anticondition");
        }
        // Y bounds are inclusive: with minY=50 and maxY=100, Y=50 and Y=100 pass, while Y=49 fails
        // as too low.
        if (c.minY != null && y < c.minY) return new Match(false, "Y too low");
        if (c.maxY != null && y > c.maxY) return new Match(false, "Y too high");
        // A null weather flag allows either weather; a set flag must equal the current state
        // exactly, so isRaining=false rejects rainy weather.
        if (c.isRaining != null && c.isRaining != raining) return new Match(false, "rain mismatch");
        if (c.isThundering != null && c.isThundering != thundering) return new Match(false, "thunder mismatch");
        // An entry that needs a PokeSnack and names no biomes is treated as not spawning naturally
        // here.
        if (Boolean.TRUE.equals(c.isPokeSnack) && c.biomes.isEmpty()) {
            return new Match(false, "PokeSnack-only");
        }

        // The remaining three returns all report a match; they differ only in the reason text.
        if (c.biomes.isEmpty() && !e.presets.isEmpty()) {
            return new Match(true, "preset-based (" + String.join(",", e.presets) + ")");
        }
        if (c.biomes.isEmpty() && c.isEmpty()) {
            return new Match(true, "no biome restriction");
        }
        return new Match(true, "ok");
    }

    /**
     * A rule matches when, after dropping a leading '#', it equals the full id or just its path,
     * ignoring case. Both "minecraft:the_nether" and "the_nether" match that dimension, and a bare
     * path matches that path in any namespace.
     */
    private static boolean listMatchesId(List<String> list, class_2960 id) {
        String full = id.toString();
        String path = id.method_12832();
        for (String raw : list) {
            String s = raw.startsWith("#") ? raw.substring(1) : raw;
            if (s.equalsIgnoreCase(full) || s.equalsIgnoreCase(path)) return true;
            if (!s.contains(":") && s.equalsIgnoreCase(path)) return true;
        }
        return false;
    }

    /**
     * Returns true on the first rule that matches; null and blank rules are skipped.
     */
    private static boolean biomeMatches(List<String> rules, class_6880<class_1959> entry, String biomeStr) {
        for (String raw : rules) {
            if (raw == null || raw.isBlank()) continue;
            // A bare tag name is looked up under the cobblemon namespace and then under minecraft,
            // so "#is_forest" tries cobblemon:is_forest and then minecraft:is_forest; a tag whose
            // id parses to null matches nothing.
            if (raw.startsWith("#")) {
                String tag = raw.substring(1).toLowerCase(Locale.ROOT);
                class_2960 tagId = class_2960.method_12829(
                        tag.contains(":") ? tag : "cobblemon:" + tag);
                if (tagId != null) {
                    class_6862<class_1959> tagKey = class_6862.method_40092(class_7924.field_41236, tagId);
                    if (entry.method_40220(tagKey)) return true;
                    if (!tag.contains(":")) {
                        class_2960 mc = class_2960.method_12829("minecraft:" + tag);
                        if (mc != null && entry.method_40220(class_6862.method_40092(class_7924.field_41236, mc))) return true;
                    }
                }
                continue;
            }
            // Plain rules compare case-insensitively against the biome id, and a rule without a
            // namespace also matches any biome whose path equals it, so "plains" matches
            // minecraft:plains and a plains biome in another namespace.
            String want = raw.toLowerCase(Locale.ROOT);
            if (want.equals(biomeStr.toLowerCase(Locale.ROOT))) return true;
            if (!want.contains(":") && biomeStr.endsWith(":" + want)) return true;
            class_2960 id = class_2960.method_12829(want.contains(":") ? want : "minecraft:" + want);
            if (id != null && id.toString().equalsIgnoreCase(biomeStr)) return true;
        }
        return false;
    }
}
