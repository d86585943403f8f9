// Stand-in for Cobblemon's Stat: a stat of a Pokémon.
package com.cobblemon.mod.common.api.pokemon.stats;

public interface Stat {
}
