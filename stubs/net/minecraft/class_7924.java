// Stand-in for Minecraft's class_7924 (RegistryKeys): the biome registry's key.
package net.minecraft;

public final class class_7924 {
    private class_7924() {
    }

    public static final class_5321<class_1959> field_41236 =
            new class_5321<>(class_2960.method_60655("minecraft", "worldgen/biome"));
}
