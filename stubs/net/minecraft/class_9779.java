// Stand-in for Minecraft's class_9779 (RenderTickCounter): handed to HUD renderers; plain.
package net.minecraft;

public class class_9779 {
}
