// Stand-in for Minecraft's class_638 (ClientWorld): the loaded entities, one biome everywhere, the
// weather and the dimension. Chunks, heights and blocks are only there for the switched-off minimap
// sampler to compile: no chunk is loaded.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 {
    public final List<class_1297> entities = new ArrayList<>();
    private final class_6880<class_1959> biome;
    private final class_5321<class_638> dimension;
    public boolean raining;
    public boolean thundering;

    public class_638(class_6880<class_1959> biome, class_2960 dimension) {
        this.biome = biome;
        this.dimension = new class_5321<>(dimension);
    }

    public Iterable<class_1297> method_18112() {
        return entities;
    }

    public class_6880<class_1959> method_23753(class_2338 pos) {
        return biome;
    }

    public boolean method_8419() {
        return raining;
    }

    public boolean method_8546() {
        return thundering;
    }

    public class_5321<class_638> method_27983() {
        return dimension;
    }

    public boolean method_8393(int chunkX, int chunkZ) {
        return false;
    }

    /**
     * Ignores its arguments and gives the bottom height, -64, unlike Minecraft, which gives that
     * column's top.
     */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        return method_31607();
    }

    public int method_31607() {
        return -64;
    }

    public int method_31600() {
        return 320;
    }

    public class_2680 method_8320(class_2338 pos) {
        return new class_2680();
    }
}
