// Stand-in for Cobblemon's Evolution: what a species evolves into.
package com.cobblemon.mod.common.api.pokemon.evolution;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;

@FunctionalInterface
public interface Evolution {
    PokemonProperties getResult();
}
