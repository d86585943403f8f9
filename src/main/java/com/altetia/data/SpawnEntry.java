/*
 * Plain data for one parsed spawn rule, with helpers that derive the species key SpawnDataRegistry
 * indexes by.
 */
package com.altetia.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SpawnEntry {
    public String id = "";
    public String pokemon = "";
    public String context = "grounded";
    public String bucket = "";
    public String levelRange = "";
    public float weight = -1f;
    public List<String> presets = new ArrayList<>();
    public SpawnCondition condition = new SpawnCondition();
    public SpawnCondition anticondition = new SpawnCondition();
    public String sourcePath = "";

    /** First token of the pokemon field as species name (before form arguments). */
    public String displaySpecies() {
        // A blank pokemon field gives "?"; otherwise "cobblemon:Pikachu shiny=yes" yields
        // "Pikachu".
        if (pokemon == null || pokemon.isBlank()) return "?";
        String first = pokemon.trim().split("\\s+")[0];
        if (first.contains(":")) first = first.substring(first.indexOf(':') + 1);
        return first;
    }

    /**
     * Lower-casing means "Pikachu" and "pikachu" share one registry key; a blank pokemon field
     * lands under "?".
     */
    public String speciesKey() {
        return displaySpecies().toLowerCase(Locale.ROOT);
    }
}
