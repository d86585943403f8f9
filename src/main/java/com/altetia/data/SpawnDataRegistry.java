/*
 * Process-wide singleton holding spawn entries grouped by lower-case species key. replaceAll
 * rebuilds the whole index from a list and records a summary string for status messages, while the
 * lookup and suggestion methods read it. Every method that touches the map is synchronized on the
 * instance, so a rebuild and a lookup never interleave.
 */
package com.altetia.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * In-memory index of Cobblemon spawn rules indexed by species name.
 */
public final class SpawnDataRegistry {
    private static final SpawnDataRegistry INSTANCE = new SpawnDataRegistry();

    /**
     * Keys keep the order in which each species first appeared in the last replaceAll, and
     * substring lookups concatenate their results in that order.
     */
    private final Map<String, List<SpawnEntry>> bySpecies = new LinkedHashMap<>();
    private int totalEntries;
    private String lastLoadSummary = "not loaded";

    private SpawnDataRegistry() {}

    public static SpawnDataRegistry get() {
        return INSTANCE;
    }

    /**
     * Clears before rebuilding, so entries from earlier loads never survive; an empty list leaves
     * an empty index.
     */
    public synchronized void replaceAll(List<SpawnEntry> entries, String summary) {
        bySpecies.clear();
        totalEntries = 0;
        for (SpawnEntry e : entries) {
            String key = e.speciesKey();
            bySpecies.computeIfAbsent(key, k -> new ArrayList<>()).add(e);
            totalEntries++;
        }
        lastLoadSummary = summary;
    }

    /** Exact species key only — empty if none (no substring fallback). */
    public synchronized List<SpawnEntry> forSpeciesExact(String query) {
        if (query == null || query.isBlank()) return List.of();
        String key = normalize(query);
        List<SpawnEntry> exact = bySpecies.get(key);
        if (exact == null) return List.of();
        return Collections.unmodifiableList(exact);
    }

    /**
     * An exact key wins. Otherwise every species whose key contains the query contributes, so
     * "chu" returns pikachu's entries and then raichu's in index order; an unknown query returns
     * an empty list.
     */
    public synchronized List<SpawnEntry> forSpecies(String query) {
        if (query == null || query.isBlank()) return List.of();
        String key = normalize(query);
        List<SpawnEntry> exact = bySpecies.get(key);
        if (exact != null) return Collections.unmodifiableList(exact);

        List<SpawnEntry> out = new ArrayList<>();
        for (Map.Entry<String, List<SpawnEntry>> e : bySpecies.entrySet()) {
            if (e.getKey().contains(key)) {
                out.addAll(e.getValue());
            }
        }
        return out;
    }

    /**
     * An empty query returns all species; matches are sorted alphabetically before the limit is
     * applied.
     */
    public synchronized List<String> suggestSpecies(String query, int limit) {
        String q = normalize(query);
        return bySpecies.keySet().stream()
            .filter(s -> q.isEmpty() || s.contains(q))
            .sorted()
            .limit(limit)
            .collect(Collectors.toList());
    }

    public synchronized int size() {
        return totalEntries;
    }

    public synchronized int speciesCount() {
        return bySpecies.size();
    }

    public String getLastLoadSummary() {
        return lastLoadSummary;
    }

    /**
     * Trims, lower-cases, drops any namespace and turns spaces into underscores: " Cobblemon:Mr
     * Mime " becomes "mr_mime".
     */
    public static String normalize(String s) {
        String t = s.trim().toLowerCase(Locale.ROOT);
        if (t.contains(":")) t = t.substring(t.indexOf(':') + 1);
        return t.replace(' ', '_');
    }
}
