// Stand-in for Minecraft's class_2338 (BlockPos) and its class_2339 (Mutable).
package net.minecraft;

/**
 * Without equals or hashCode, positions here compare by identity, unlike Minecraft's BlockPos,
 * which compares coordinates.
 */
public class class_2338 {
    protected int x;
    protected int y;
    protected int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10264() {
        return y;
    }

    public static class class_2339 extends class_2338 {
        public class_2339() {
            super(0, 0, 0);
        }

        public class_2339 method_10103(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }
    }
}
