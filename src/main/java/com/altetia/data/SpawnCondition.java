/*
 * Mutable holder for one spawn rule's requirements, used as both the condition and the
 * anticondition of a SpawnEntry. A null field or an empty list means no restriction on that
 * aspect.
 */
package com.altetia.data;

import java.util.ArrayList;
import java.util.List;

public final class SpawnCondition {
    /**
     * Entries may be plain ids or '#'-prefixed tags; LiveSpawnChecker understands both forms.
     */
    public List<String> biomes = new ArrayList<>();
    public List<String> dimensions = new ArrayList<>();
    public Boolean canSeeSky;
    public Boolean isRaining;
    public Boolean isThundering;
    public Integer minY;
    public Integer maxY;
    public Integer minLight;
    public Integer maxLight;
    public Integer minSkyLight;
    public Integer maxSkyLight;
    public String timeRange;
    public Boolean isPokeSnack;
    public List<String> neededNearbyBlocks = new ArrayList<>();
    public List<String> structures = new ArrayList<>();

    /**
     * True only when every field is unset; a blank timeRange counts as unset.
     */
    public boolean isEmpty() {
        return biomes.isEmpty()
            && dimensions.isEmpty()
            && canSeeSky == null
            && isRaining == null
            && isThundering == null
            && minY == null
            && maxY == null
            && minLight == null
            && maxLight == null
            && minSkyLight == null
            && maxSkyLight == null
            && (timeRange == null || timeRange.isBlank())
            && isPokeSnack == null
            && neededNearbyBlocks.isEmpty()
            && structures.isEmpty();
    }
}
