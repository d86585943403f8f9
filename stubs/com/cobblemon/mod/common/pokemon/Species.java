// Stand-in for Cobblemon's Species: a species' name, dex number, types, labels, base stats and
// evolutions; its shown name is the "cobblemon.species.<name>.name" translation.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.types.ElementalType;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * Holds a fixed name, dex number and types set at construction, plus label, base-stat and
 * evolution collections that getters hand out directly, so callers can fill them.
 */
public class Species {
    private final String name;
    private final int nationalPokedexNumber;
    private final ElementalType primaryType;
    private final ElementalType secondaryType;
    private final Set<String> labels = new LinkedHashSet<>();
    private final HashMap<Stat, Integer> baseStats = new HashMap<>();
    private final Set<Evolution> evolutions = new LinkedHashSet<>();

    public Species(String name, int nationalPokedexNumber, ElementalType primaryType, ElementalType secondaryType) {
        this.name = name;
        this.nationalPokedexNumber = nationalPokedexNumber;
        this.primaryType = primaryType;
        this.secondaryType = secondaryType;
    }

    public String getName() {
        return name;
    }

    public int getNationalPokedexNumber() {
        return nationalPokedexNumber;
    }

    public Set<String> getLabels() {
        return labels;
    }

    public class_5250 getTranslatedName() {
        return class_2561.method_43471("cobblemon.species." + name.toLowerCase() + ".name");
    }

    public ElementalType getPrimaryType() {
        return primaryType;
    }

    public ElementalType getSecondaryType() {
        return secondaryType;
    }

    public HashMap<Stat, Integer> getBaseStats() {
        return baseStats;
    }

    public Set<Evolution> getEvolutions() {
        return evolutions;
    }
}
