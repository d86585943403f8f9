/*
 * Takes a snapshot of a Pokemon entity's six IVs and checks whether it is shiny, turning any null
 * or thrown error into a fallback result instead of failing the caller. read produces an
 * IvSnapshot record, whose helpers format the values or count the maximum ones. An unreadable
 * entity gives a snapshot with every value at -1 and available set to false.
 */
package com.altetia.util;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.IVs;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Reads IV data from the client-side Pokemon entity. Returns a snapshot
 * marked as unavailable when the IVs cannot be read.
 */
@Environment(EnvType.CLIENT)
public final class IvUtil {
    private IvUtil() {}

    @Environment(EnvType.CLIENT)
    public record IvSnapshot(int hp, int atk, int def, int spa, int spd, int spe, boolean available) {
        public int[] asArray() {
            return new int[]{hp, atk, def, spa, spd, spe};
        }
        public String compact() {
            // An unavailable snapshot prints six question marks rather than its -1 placeholders.
            if (!available) return "?·?·?·?·?·?";
            return hp + "·" + atk + "·" + def + "·" + spa + "·" + spd + "·" + spe;
        }
        public int perfectCount() {
            if (!available) return 0;
            int n = 0;
            // Counts stats at 31 or more, e.g. 31·12·31·0·31·5 gives 3.
            for (int v : asArray()) if (v >= 31) n++;
            return n;
        }
    }

    public static IvSnapshot read(PokemonEntity poke) {
        try {
            Pokemon pokemon = poke.getPokemon();
            if (pokemon == null) return unavailable();
            IVs ivs = pokemon.getIvs();
            if (ivs == null) return unavailable();
            int hp = ivs.getOrDefault(Stats.HP);
            int atk = ivs.getOrDefault(Stats.ATTACK);
            int def = ivs.getOrDefault(Stats.DEFENCE);
            int spa = ivs.getOrDefault(Stats.SPECIAL_ATTACK);
            int spd = ivs.getOrDefault(Stats.SPECIAL_DEFENCE);
            int spe = ivs.getOrDefault(Stats.SPEED);
            return new IvSnapshot(hp, atk, def, spa, spd, spe, true);
        } catch (Throwable t) {
            return unavailable();
        }
    }

    private static IvSnapshot unavailable() {
        return new IvSnapshot(-1, -1, -1, -1, -1, -1, false);
    }

    /** Best-effort shiny check from the Pokemon's shiny flag and its aspects. */
    public static boolean isShiny(PokemonEntity poke) {
        // Three checks run in order, each in its own try, so a failure moves on to the next check.
        // They test the Pokemon's shiny flag, then the entity's aspects, then its exposed aspects,
        // matching "shiny" in any case. False is returned only when all three fail or find
        // nothing.
        try {
            Pokemon pokemon = poke.getPokemon();
            if (pokemon != null && pokemon.getShiny()) return true;
        } catch (Throwable ignored) {}
        try {
            Set<String> aspects = poke.getAspects();
            if (aspects != null) {
                for (String a : aspects) {
                    if (a != null && a.equalsIgnoreCase("shiny")) return true;
                }
            }
        } catch (Throwable ignored) {}
        try {
            Set<String> aspects = poke.getExposedAspects();
            if (aspects != null) {
                for (String a : aspects) {
                    if (a != null && a.equalsIgnoreCase("shiny")) return true;
                }
            }
        } catch (Throwable ignored) {}
        return false;
    }
}
