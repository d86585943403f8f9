// Stand-in for Cobblemon's PokemonProperties: properties of a Pokémon, here its species alone.
package com.cobblemon.mod.common.api.pokemon;

public class PokemonProperties {
    private final String species;

    public PokemonProperties(String species) {
        this.species = species;
    }

    public String getSpecies() {
        return species;
    }

    public String asString(String separator) {
        return species == null ? "" : "species=" + species;
    }
}
