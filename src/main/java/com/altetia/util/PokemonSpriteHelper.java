package com.altetia.util;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.altetia.data.SpawnDataRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_332;

/**
 * Looks up Cobblemon species sprite textures with multiple fallbacks.
 * Tries, in order:
 *   1. cobblemon:textures/pokemon/<dex>_<name>/<name>.png
 *   2. cobblemon:textures/pokemon/<dex>_<key>/<key>.png
 *   3. cobblemon:textures/pokemon/<name>/<name>.png
 *   4. cobblemon:textures/pokemon/<key>/<key>.png
 *
 * Results (including misses) are cached per normalized species key.
 */
@Environment(EnvType.CLIENT)
public final class PokemonSpriteHelper {

    @Environment(EnvType.CLIENT)
    public enum Mode { SPRITE, NAME_ONLY, DOT }

    /**
     * Guarded by synchronizing on itself. An empty Optional records a miss, so failed lookups are
     * not repeated until clearCache runs.
     */
    private static final Map<String, Optional<class_2960>> CACHE = new HashMap<>();

    private PokemonSpriteHelper() {}

    /** Returns the best available render mode for the given species. */
    public static Mode resolveMode(String species) {
        // SPRITE when a texture exists. NAME_ONLY for any non-blank name other than "unknown",
        // ignoring case. Otherwise DOT.
        class_2960 id = resolveTexture(species);
        if (id != null) return Mode.SPRITE;
        if (species != null && !species.isBlank() && !"unknown".equalsIgnoreCase(species)) {
            return Mode.NAME_ONLY;
        }
        return Mode.DOT;
    }

    public static class_2960 resolveTexture(String species) {
        if (species == null || species.isBlank()) return null;
        // Cache entries are keyed by the normalized name, not the raw input.
        String key = SpawnDataRegistry.normalize(species);
        synchronized (CACHE) {
            if (CACHE.containsKey(key)) {
                return CACHE.get(key).orElse(null);
            }
        }
        // The search runs outside the lock. Concurrent callers for the same key may both search,
        // and the last put wins.
        Optional<class_2960> found = findTexture(key);
        synchronized (CACHE) {
            CACHE.put(key, found);
        }
        return found.orElse(null);
    }

    private static Optional<class_2960> findTexture(String key) {
        class_310 client = class_310.method_1551();
        if (client == null) return Optional.empty();
        class_3300 rm = client.method_1478();

        // If the species lookup fails or throws, dex stays -1 and name stays the key, so only the
        // two paths without a dex number are tried.
        int dex = -1;
        String name = key;
        try {
            Species sp = PokemonSpecies.getByName(key);
            if (sp != null) {
                dex = sp.getNationalPokedexNumber();
                name = sp.getName() != null ? sp.getName().toLowerCase() : key;
            }
        } catch (Throwable ignored) {}

        List<String> candidates = new ArrayList<>();
        if (dex > 0) {
            // Pads to four digits. Dex 25 becomes "0025".
            String padded = String.format("%04d", dex);
            candidates.add("textures/pokemon/" + padded + "_" + name + "/" + name + ".png");
            candidates.add("textures/pokemon/" + padded + "_" + key + "/" + key + ".png");
        }
        candidates.add("textures/pokemon/" + name + "/" + name + ".png");
        candidates.add("textures/pokemon/" + key + "/" + key + ".png");

        // Order matters: the first path that exists as a resource wins. A name that is no valid
        // path (a space or an apostrophe) parses to null and is skipped.
        for (String path : candidates) {
            class_2960 id = class_2960.method_12829("cobblemon:" + path);
            if (id != null && rm.method_14486(id).isPresent()) {
                return Optional.of(id);
            }
        }
        return Optional.empty();
    }

    /** Draws the species sprite; returns false if no texture was found or drawing failed. */
    public static boolean drawSprite(class_332 ctx, String species, int x, int y, int size) {
        class_2960 tex = resolveTexture(species);
        if (tex == null) return false;
        try {
            // If this call throws, the simpler overload is tried. False is returned only when both
            // calls throw.
            ctx.method_25293(tex, x, y, size, size, 0.0F, 0.0F, 32, 32, 64, 64);
            return true;
        } catch (Throwable t) {
            // Fall back to the simpler draw overload
            try {
                ctx.method_25302(tex, x, y, 0, 0, size, size);
                return true;
            } catch (Throwable ignored) {
                return false;
            }
        }
    }

    public static void clearCache() {
        synchronized (CACHE) {
            CACHE.clear();
        }
    }
}
