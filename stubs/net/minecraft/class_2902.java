// Stand-in for Minecraft's class_2902 (Heightmap) and its class_2903 (Type): only for the
// switched-off minimap sampler.
package net.minecraft;

public class class_2902 {
    public enum class_2903 {
        field_13202
    }
}
