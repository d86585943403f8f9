// Stand-in for Minecraft's class_2940 (TrackedData): the key of one synced entity value.
package net.minecraft;

public final class class_2940<T> {
}
