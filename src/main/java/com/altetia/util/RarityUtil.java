/*
 * Assigns each species a rarity bucket and turns buckets into ranks, short tags, colors and labels
 * for display. loadOverrides builds a species-to-bucket table from a JSON object, read from the
 * given manager or else from the classpath copy, and publishes it by replacing one volatile map.
 * forSpecies checks that table first, then Cobblemon species labels, and otherwise answers
 * UNKNOWN. Keys are stored and looked up through SpawnDataRegistry.normalize, so both sides match.
 * Until loadOverrides runs the table is empty and only the label check can give a tier.
 */
package com.altetia.util;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.altetia.AlteTiaClient;
import com.altetia.data.SpawnDataRegistry;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

/**
 * Rarity buckets for spawn tracing and HUD.
 * <p>
 * Base tier: {@code rarity_overrides.json} (optional), loaded from resources or the classpath.
 * If absent or species missing, tier defaults to {@link Bucket#UNKNOWN}.
 * <p>
 * At runtime we only override to {@link Bucket#ULTRA_RARE} when the Cobblemon {@link Species} label indicates
 * a high tier (e.g. legendary / mythical).
 */
@Environment(EnvType.CLIENT)
public final class RarityUtil {
    /**
     * Static helpers only; never instantiated.
     */
    private RarityUtil() {}

    /**
     * UNKNOWN means both "no data" and an explicit override value, and it ranks below COMMON.
     */
    @Environment(EnvType.CLIENT)
    public enum Bucket {
        COMMON,
        UNCOMMON,
        RARE,
        ULTRA_RARE,
        UNKNOWN
    }

    /**
     * Identifier of the overrides file in the "altetia" namespace, looked up through the manager
     * passed to loadOverrides.
     */
    private static final class_2960 OVERRIDES_ID =
        class_2960.method_60655("altetia", "rarity_overrides.json");

    /**
     * Replaced as a whole by loadOverrides and never changed in place, so a reader sees either the
     * old table or the complete new one, never a half-built map.
     */
    private static volatile Map<String, Bucket> OVERRIDES = Map.of();

    /**
     * Accepts a null manager, which skips straight to the classpath copy. Any error in either
     * source is logged and not thrown, so a bad file just leaves fewer entries.
     */
    public static void loadOverrides(class_3300 manager) {
        Map<String, Bucket> map = new HashMap<>();
        boolean fromResource = false;
        try {
            if (manager != null) {
                Optional<class_3298> res = manager.method_14486(OVERRIDES_ID);
                if (res.isPresent()) {
                    try (InputStream in = res.get().method_14482();
                         InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        // fromResource is set only after parsing returns, so a resource that fails
                        // to parse still lets the classpath copy be tried.
                        parseInto(map, JsonParser.parseReader(reader));
                        fromResource = true;
                    }
                }
            }
        } catch (Throwable t) {
            AlteTiaClient.LOGGER.warn("Failed to load rarity overrides from resources: {}", t.toString());
        }
        if (!fromResource) {
            // Classpath fallback, used only when the manager did not yield a parsed file.
            try (InputStream in = RarityUtil.class.getClassLoader().getResourceAsStream("assets/altetia/rarity_overrides.json")) {
                if (in != null) {
                    try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        parseInto(map, JsonParser.parseReader(reader));
                    }
                }
            } catch (Throwable t) {
                AlteTiaClient.LOGGER.warn("Failed to load rarity overrides from classpath: {}", t.toString());
            }
        }
        // Published last, after the map is fully filled, as a read-only view.
        OVERRIDES = Collections.unmodifiableMap(map);
        AlteTiaClient.LOGGER.info("Cobblemon Finder rarity overrides loaded: {} species", map.size());
    }

    /**
     * Expects a flat object of species name to tier string. A non-object root adds nothing, and
     * two keys that normalize to the same form end up with the later value.
     */
    private static void parseInto(Map<String, Bucket> map, JsonElement root) {
        if (root == null || !root.isJsonObject()) return;
        JsonObject obj = root.getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            // Arrays, objects and JSON null values are skipped. A number primitive is read as its
            // string form, such as "3", and then dropped as unparseable.
            if (e.getKey() == null || e.getValue() == null || !e.getValue().isJsonPrimitive()) continue;
            String key = SpawnDataRegistry.normalize(e.getKey());
            Bucket b = parseBucket(e.getValue().getAsString());
            if (b != Bucket.UNKNOWN) {
                map.put(key, b);
            } else {
                // Only explicit "unknown" / "?" values are stored; anything else unparseable is skipped.
                String raw = e.getValue().getAsString().trim().toLowerCase(Locale.ROOT);
                if ("unknown".equals(raw) || "?".equals(raw)) {
                    map.put(key, Bucket.UNKNOWN);
                }
            }
        }
    }

    public static int overrideCount() {
        return OVERRIDES.size();
    }

    /**
     * Example: a species absent from the table whose labels include "Legendary" gives ULTRA_RARE.
     * A species stored as explicit "unknown" returns UNKNOWN without the label check, because the
     * table is consulted first.
     */
    public static Bucket forSpecies(String speciesName) {
        if (speciesName == null || speciesName.isBlank()) return Bucket.UNKNOWN;
        String key = SpawnDataRegistry.normalize(speciesName);

        Bucket over = OVERRIDES.get(key);
        if (over != null) return over;

        // Secondary heuristic: Cobblemon label when available (works for legendaries / mythicals).
        try {
            // Any failure in the lookup or in reading labels is swallowed and ends as UNKNOWN.
            Species sp = PokemonSpecies.getByName(key);
            if (sp != null) {
                Set<String> labels = sp.getLabels();
                if (labels != null && hasUltraRareLabel(labels)) {
                    return Bucket.ULTRA_RARE;
                }
            }
        } catch (Throwable ignored) {}

        // Use curated overrides and labels only.
        return Bucket.UNKNOWN;
    }

    /**
     * Matches five label names exactly after trimming and lowercasing; null and blank labels are
     * skipped.
     */
    private static boolean hasUltraRareLabel(Set<String> labels) {
        for (String l : labels) {
            if (l == null || l.isBlank()) continue;
            String low = l.toLowerCase(Locale.ROOT).trim();
            if (low.equals("legendary") || low.equals("mythical") || low.equals("ultra_beast") || low.equals("restricted") || low.equals("paradox")) {
                return true;
            }
        }
        return false;
    }

    public static Bucket parseBucket(String raw) {
        if (raw == null || raw.isBlank()) return Bucket.UNKNOWN;
        // Underscores become hyphens, so "Ultra_Rare", " ultra-rare " and "ULTRARARE" all give
        // ULTRA_RARE, while "ultra rare" with a space falls to UNKNOWN.
        String b = raw.trim().toLowerCase(Locale.ROOT).replace('_', '-');
        return switch (b) {
            case "common" -> Bucket.COMMON;
            case "uncommon" -> Bucket.UNCOMMON;
            case "rare" -> Bucket.RARE;
            case "ultra-rare", "ultrarare" -> Bucket.ULTRA_RARE;
            default -> Bucket.UNKNOWN;
        };
    }

    /**
     * Only ULTRA_RARE counts.
     */
    public static boolean isUltraRareLike(Bucket b) {
        return b == Bucket.ULTRA_RARE;
    }

    public static boolean isUltraRareLike(String species) {
        return isUltraRareLike(forSpecies(species));
    }

    /**
     * Sort order from COMMON 1 to ULTRA_RARE 4, with UNKNOWN 0 so it sorts below every known tier.
     */
    public static int rank(Bucket b) {
        return switch (b) {
            case COMMON -> 1;
            case UNCOMMON -> 2;
            case RARE -> 3;
            case ULTRA_RARE -> 4;
            case UNKNOWN -> 0;
        };
    }

    public static String shortTag(Bucket b) {
        return switch (b) {
            case COMMON -> "C";
            case UNCOMMON -> "U";
            case RARE -> "R";
            case ULTRA_RARE -> "UR";
            case UNKNOWN -> "?";
        };
    }

    public static int color(Bucket b) {
        return switch (b) {
            case COMMON -> 0xFF9E9E9E;      // grey
            case UNCOMMON -> 0xFF4CAF50;    // green
            case RARE -> 0xFFAB47BC;        // purple
            case ULTRA_RARE -> 0xFFFFD700;  // gold
            case UNKNOWN -> 0xFFB0B0B0;
        };
    }

    /**
     * Each label is accepted back by parseBucket, and "unknown" is kept by parseInto, so labels
     * round-trip through the overrides file.
     */
    public static String label(Bucket b) {
        return switch (b) {
            case COMMON -> "common";
            case UNCOMMON -> "uncommon";
            case RARE -> "rare";
            case ULTRA_RARE -> "ultra-rare";
            case UNKNOWN -> "unknown";
        };
    }
}
