// Stand-in for Minecraft's class_3620 (MapColor): only for the switched-off minimap sampler.
package net.minecraft;

public class class_3620 {
    public static final class_3620 field_16008 = new class_3620(0);

    public final int field_16011;

    public class_3620(int color) {
        this.field_16011 = color;
    }
}
