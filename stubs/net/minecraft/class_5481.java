// Stand-in for Minecraft's class_5481 (OrderedText): one wrapped line of text.
package net.minecraft;

/**
 * A plain string, unlike Minecraft's styled characters.
 */
public record class_5481(String text) {
}
