// Stand-in for Cobblemon's PokemonEntity: a Pokémon in the world; its species id is a synced value.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_2940;

public class PokemonEntity extends class_1297 {
    private static final class_2940<String> SPECIES = new class_2940<>();

    private final Pokemon pokemon;

    public PokemonEntity(Pokemon pokemon, double x, double y, double z) {
        super(x, y, z);
        this.pokemon = pokemon;
        method_5841().set(SPECIES, "cobblemon:" + pokemon.getSpecies().getName().toLowerCase());
    }

    public static class_2940<String> getSPECIES() {
        return SPECIES;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    public Species getExposedSpecies() {
        return pokemon.getSpecies();
    }

    public Set<String> getAspects() {
        // Only "shiny" can be an aspect here; Cobblemon's aspects also include others, such as
        // gender.
        return pokemon.getShiny() ? Set.of("shiny") : Set.of();
    }

    public Set<String> getExposedAspects() {
        return getAspects();
    }
}
