/*
 * Collects loaded Pokémon entities around the player and turns each one that passes the configured
 * filters into a Hit carrying species, distance, rarity, ownership, shininess and IVs. scan
 * applies the radar settings from ClientConfig and sorts the hits for display. The two ping scans
 * apply only the wild-only and distance limits plus a rarity or shiny requirement, and sort by
 * distance. All three return an empty list when the client has no player or world, and they share
 * isOwned and speciesName to classify each entity.
 */
package com.altetia.data;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.altetia.config.ClientConfig;
import com.altetia.util.IvUtil;
import com.altetia.util.RarityUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;

/**
 * Scans loaded PokemonEntity instances for the tracked species or radar filters.
 */
@Environment(EnvType.CLIENT)
public final class NearbyPokemonScanner {
    private NearbyPokemonScanner() {}

    /**
     * One match from a scan; distance and pos are captured when the scan ran, while entity is the
     * live object.
     */
    @Environment(EnvType.CLIENT)
    public record Hit(
        PokemonEntity entity,
        UUID uuid,
        String species,
        double distance,
        class_243 pos,
        RarityUtil.Bucket rarity,
        boolean owned,
        boolean shiny,
        IvUtil.IvSnapshot ivs
    ) {}

    /**
     * Filters run in this order: ownership, shiny-only, rarity visibility, name match, then
     * distance. IVs are read only for entities that pass all of them.
     */
    public static List<Hit> scan(class_310 client) {
        List<Hit> hits = new ArrayList<>();
        if (client.field_1724 == null || client.field_1687 == null) return hits;

        ClientConfig cfg = ClientConfig.get();
        class_243 playerPos = client.field_1724.method_19538();
        String filter = cfg.radarFilterSpecies;
        String tracked = cfg.trackedSpecies;
        double maxDist = cfg.maxDistance;

        for (class_1297 entity : client.field_1687.method_18112()) {
            if (!(entity instanceof PokemonEntity poke)) continue;

            boolean owned = isOwned(poke);
            if (cfg.wildOnly && owned) continue;

            boolean shiny = IvUtil.isShiny(poke);
            if (cfg.shinyOnly && !shiny) continue;

            String species = speciesName(poke);
            RarityUtil.Bucket rarity = RarityUtil.forSpecies(species);

            // With showShinies on, a shiny skips both rarity filters, so a shiny common still
            // appears when commons are hidden; the name and distance filters still apply.
            boolean shinyBypass = shiny && cfg.showShinies;
            if (!shinyBypass) {
                if (!rarityVisible(cfg, rarity)) continue;
                if (cfg.onlyUltraRare && !RarityUtil.isUltraRareLike(rarity)) continue;
            }

            // onlyTracked takes priority over the radar filter; with it on and nothing tracked,
            // the scan returns no hits.
            if (cfg.onlyTracked) {
                if (tracked.isBlank()) continue;
                String key = SpawnDataRegistry.normalize(species);
                String t = SpawnDataRegistry.normalize(tracked);
                // Names match in either direction after normalizing: tracked "Mewtwo" admits
                // species "mew" because "mewtwo" contains "mew", and filter "chu" admits both
                // pikachu and raichu.
                if (!key.contains(t) && !t.contains(key)) continue;
            } else if (!filter.isBlank()) {
                String key = SpawnDataRegistry.normalize(species);
                String f = SpawnDataRegistry.normalize(filter);
                if (!key.contains(f) && !f.contains(key)) continue;
            }

            // Distance is measured between the entity's position and the player's; a distance of
            // exactly maxDistance is kept.
            double dist = entity.method_19538().method_1022(playerPos);
            if (dist > maxDist) continue;

            IvUtil.IvSnapshot ivs = IvUtil.read(poke);
            hits.add(new Hit(poke, entity.method_5667(), species, dist, entity.method_19538(), rarity, owned, shiny, ivs));
        }
        // Shinies come first (false sorts before true on !shiny), then higher rarity rank, then
        // nearer entities; a shiny common at 40 is listed before a non-shiny rare at 5.
        hits.sort(Comparator
                .comparing((Hit h) -> !h.shiny())
                .thenComparingInt(h -> -RarityUtil.rank(h.rarity()))
                .thenComparingDouble(Hit::distance));
        return hits;
    }

    /** Wild ultra-rare-like Pokémon within max distance — for sound/chat pings. */
    public static List<Hit> scanForUltraRarePing(class_310 client) {
        // Unlike scan, this ignores the radar's rarity toggles, shinyOnly and species filters;
        // only wildOnly, the ultra-rare-like bucket and distance decide.
        List<Hit> hits = new ArrayList<>();
        if (client.field_1724 == null || client.field_1687 == null) return hits;

        ClientConfig cfg = ClientConfig.get();
        class_243 playerPos = client.field_1724.method_19538();
        double maxDist = cfg.maxDistance;

        for (class_1297 entity : client.field_1687.method_18112()) {
            if (!(entity instanceof PokemonEntity poke)) continue;
            boolean owned = isOwned(poke);
            if (cfg.wildOnly && owned) continue;

            String species = speciesName(poke);
            RarityUtil.Bucket rarity = RarityUtil.forSpecies(species);
            if (!RarityUtil.isUltraRareLike(rarity)) continue;

            double dist = entity.method_19538().method_1022(playerPos);
            if (dist > maxDist) continue;

            boolean shiny = IvUtil.isShiny(poke);
            IvUtil.IvSnapshot ivs = IvUtil.read(poke);
            hits.add(new Hit(poke, entity.method_5667(), species, dist, entity.method_19538(),
                    rarity, owned, shiny, ivs));
        }
        hits.sort(Comparator.comparingDouble(Hit::distance));
        return hits;
    }

    /** Wild shiny Pokémon within max distance — for sound/chat pings. */
    public static List<Hit> scanForShinyPing(class_310 client) {
        // Uses the same limits as the ultra-rare ping but keys on shininess; shiny is known to be
        // true here, so the Hit is built with true.
        List<Hit> hits = new ArrayList<>();
        if (client.field_1724 == null || client.field_1687 == null) return hits;

        ClientConfig cfg = ClientConfig.get();
        class_243 playerPos = client.field_1724.method_19538();
        double maxDist = cfg.maxDistance;

        for (class_1297 entity : client.field_1687.method_18112()) {
            if (!(entity instanceof PokemonEntity poke)) continue;
            boolean owned = isOwned(poke);
            if (cfg.wildOnly && owned) continue;

            boolean shiny = IvUtil.isShiny(poke);
            if (!shiny) continue;

            double dist = entity.method_19538().method_1022(playerPos);
            if (dist > maxDist) continue;

            String species = speciesName(poke);
            RarityUtil.Bucket rarity = RarityUtil.forSpecies(species);
            IvUtil.IvSnapshot ivs = IvUtil.read(poke);
            hits.add(new Hit(poke, entity.method_5667(), species, dist, entity.method_19538(),
                    rarity, owned, true, ivs));
        }
        hits.sort(Comparator.comparingDouble(Hit::distance));
        return hits;
    }

    /**
     * A Pokémon counts as owned when it has an owner UUID; any exception while reading it classes
     * the entity as wild.
     */
    private static boolean isOwned(PokemonEntity poke) {
        try {
            return poke.getPokemon() != null && poke.getPokemon().getOwnerUUID() != null;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Maps each rarity bucket to its visibility toggle; the switch names every bucket, so adding a
     * bucket needs a new case here.
     */
    private static boolean rarityVisible(ClientConfig cfg, RarityUtil.Bucket rarity) {
        return switch (rarity) {
            case COMMON -> cfg.showCommon;
            case UNCOMMON -> cfg.showUncommon;
            case RARE -> cfg.showRare;
            case ULTRA_RARE -> cfg.showUltraRare;
            case UNKNOWN -> cfg.showUnknown;
        };
    }

    /**
     * Tries three sources in turn and falls back to "unknown": the synced species value with its
     * namespace removed ("cobblemon:pikachu" becomes "pikachu"), then the exposed species name,
     * then the underlying Pokémon's species name. Each source is wrapped so that a failure just
     * moves on to the next.
     */
    public static String speciesName(PokemonEntity poke) {
        try {
            String synced = poke.method_5841().method_12789(PokemonEntity.getSPECIES());
            if (synced != null && !synced.isBlank()) {
                if (synced.contains(":")) synced = synced.substring(synced.indexOf(':') + 1);
                return synced;
            }
        } catch (Throwable ignored) {}
        try {
            if (poke.getExposedSpecies() != null) {
                return poke.getExposedSpecies().getName();
            }
        } catch (Throwable ignored) {}
        try {
            return poke.getPokemon() != null && poke.getPokemon().getSpecies() != null
                ? poke.getPokemon().getSpecies().getName()
                : "unknown";
        } catch (Throwable ignored) {
            return "unknown";
        }
    }

    /**
     * Upper-cases only the first character; null and empty strings are returned unchanged.
     */
    public static String capitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
