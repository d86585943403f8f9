// Stand-in for Minecraft's class_5321 (RegistryKey): the id of a registry entry.
package net.minecraft;

/**
 * Holds only the entry id, so equal ids from two registries match, unlike Minecraft.
 */
public record class_5321<T>(class_2960 method_29177) {
}
