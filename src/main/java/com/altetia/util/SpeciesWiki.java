/*
 * Builds the text lines of an in-game wiki page for a species query. describe normalizes the
 * query, reads name, types, base stats, labels and evolutions from Cobblemon's species lookup,
 * then adds a spawn section with the rarity from RarityUtil.forSpecies and up to eight entries
 * from SpawnDataRegistry. Each species field is read in its own try block, so one failing getter
 * drops only that part of the page. The spawn section is added whether or not the species was
 * found.
 */
package com.altetia.util;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Species;
import com.altetia.data.SpawnCondition;
import com.altetia.data.SpawnDataRegistry;
import com.altetia.data.SpawnEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * In-game wiki: Cobblemon {@link Species} API plus a summary of indexed spawn-pool entries.
 */
@Environment(EnvType.CLIENT)
public final class SpeciesWiki {
    private SpeciesWiki() {}

    /**
     * Returns a new list each call; a blank normalized query gives just the one prompt line.
     */
    public static List<String> describe(String query) {
        List<String> lines = new ArrayList<>();
        String key = SpawnDataRegistry.normalize(query);
        if (key.isBlank()) {
            lines.add("Search for a species name.");
            return lines;
        }

        // A lookup that throws is treated the same as a species not found.
        Species sp = null;
        try {
            sp = PokemonSpecies.getByName(key);
        } catch (Throwable ignored) {}

        if (sp != null) {
            try {
                // Falls back to the capitalized internal name when the translated name cannot be
                // read.
                lines.add(sp.getTranslatedName().getString() + " (#" + sp.getNationalPokedexNumber() + ")");
            } catch (Throwable t) {
                lines.add(capitalize(sp.getName()) + " (#" + sp.getNationalPokedexNumber() + ")");
            }
            try {
                ElementalType t1 = sp.getPrimaryType();
                ElementalType t2 = sp.getSecondaryType();
                // Shows "?" when the primary type is missing; a secondary type is appended only
                // when present.
                String types = t1 != null ? t1.getName() : "?";
                if (t2 != null) types += " / " + t2.getName();
                lines.add("Types: " + types);
            } catch (Throwable ignored) {}

            try {
                // A stat absent from the map prints as 0 through getStat.
                HashMap<Stat, Integer> base = sp.getBaseStats();
                if (base != null && !base.isEmpty()) {
                    lines.add("Base stats:");
                    lines.add("  HP " + getStat(base, Stats.HP)
                            + "  Atk " + getStat(base, Stats.ATTACK)
                            + "  Def " + getStat(base, Stats.DEFENCE));
                    lines.add("  SpA " + getStat(base, Stats.SPECIAL_ATTACK)
                            + "  SpD " + getStat(base, Stats.SPECIAL_DEFENCE)
                            + "  Spe " + getStat(base, Stats.SPEED));
                }
            } catch (Throwable ignored) {}

            try {
                if (sp.getLabels() != null && !sp.getLabels().isEmpty()) {
                    lines.add("Labels: " + String.join(", ", sp.getLabels()));
                }
            } catch (Throwable ignored) {}

            try {
                Set<Evolution> evo = sp.getEvolutions();
                if (evo != null && !evo.isEmpty()) {
                    lines.add("Evolutions:");
                    // n is incremented before the check, so at most six evolutions print. A
                    // seventh adds the "…" line and stops; exactly six prints none.
                    int n = 0;
                    for (Evolution e : evo) {
                        if (n++ >= 6) {
                            lines.add("  …");
                            break;
                        }
                        String result = "?";
                        try {
                            // Prefers the result's species name, else its asString form; stays "?"
                            // if the result is null or reading it throws.
                            if (e.getResult() != null) {
                                String s = e.getResult().getSpecies();
                                if (s != null && !s.isBlank()) result = s;
                                else result = e.getResult().asString(" ");
                            }
                        } catch (Throwable ignored) {}
                        lines.add("  → " + result);
                    }
                } else {
                    lines.add("Evolutions: (none listed)");
                }
            } catch (Throwable t) {
                // Lines already added for earlier evolutions stay in the list above this one.
                lines.add("Evolutions: (unavailable)");
            }
        } else {
            lines.add(capitalize(key) + " — species API not loaded yet or unknown.");
        }

        lines.add("");
        lines.add("— Spawn data —");
        RarityUtil.Bucket bucket = RarityUtil.forSpecies(key);
        // Rarity still comes from overrides and labels when the species API had nothing.
        lines.add("Rarity (wiki/franchise): " + RarityUtil.label(bucket));

        List<SpawnEntry> entries = SpawnDataRegistry.get().forSpecies(key);
        if (!entries.isEmpty()) {
            int shown = 0;
            for (SpawnEntry e : entries) {
                // Same counting as the evolutions: with ten entries, eight print followed by "… +2
                // more rules".
                if (shown++ >= 8) {
                    lines.add("… +" + (entries.size() - 8) + " more rules");
                    break;
                }
                // Uses the species key as the heading when the entry has a blank id.
                lines.add("• " + (e.id.isBlank() ? e.speciesKey() : e.id));
                lines.add("  ctx=" + e.context + " bucket=" + e.bucket + (e.levelRange.isBlank() ? "" : " lvl=" + e.levelRange));
                if (!e.presets.isEmpty()) lines.add("  presets: " + String.join(", ", e.presets));
                appendBiomes(lines, e.condition);
            }
        } else {
            lines.add("No spawn_pool_world entries indexed.");
        }

        return lines;
    }

    /**
     * Adds only the condition fields that are set; a null condition adds nothing.
     */
    private static void appendBiomes(List<String> lines, SpawnCondition c) {
        if (c == null) return;
        if (!c.biomes.isEmpty()) {
            String joined = String.join(", ", c.biomes);
            // Lists longer than 90 characters keep the first 87 plus one ellipsis character.
            if (joined.length() > 90) joined = joined.substring(0, 87) + "…";
            lines.add("  biomes: " + joined);
        }
        if (c.minY != null || c.maxY != null) {
            // A missing bound prints as "?", so only minY 50 shows "Y: 50..?".
            lines.add("  Y: " + (c.minY != null ? c.minY : "?") + ".." + (c.maxY != null ? c.maxY : "?"));
        }
        if (c.isRaining != null) lines.add("  raining: " + c.isRaining);
        if (c.timeRange != null) lines.add("  time: " + c.timeRange);
    }

    private static int getStat(Map<Stat, Integer> map, Stats s) {
        Integer v = map.get(s);
        return v == null ? 0 : v;
    }

    /**
     * Uppercases only the first character and leaves the rest as is; null and empty strings come
     * back unchanged.
     */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
