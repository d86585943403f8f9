// Stand-in for Minecraft's class_1959 (Biome): plain; a biome is known by its registry entry.
package net.minecraft;

public class class_1959 {
}
