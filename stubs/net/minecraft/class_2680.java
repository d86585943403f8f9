// Stand-in for Minecraft's class_2680 (BlockState): only for the switched-off minimap sampler; air.
package net.minecraft;

public class class_2680 {
    /**
     * Always true here, so every block is air, while Minecraft's answers per block.
     */
    public boolean method_26215() {
        return true;
    }

    public class_3620 method_26205(class_638 world, class_2338 pos) {
        return class_3620.field_16008;
    }
}
