// Stand-in for Minecraft's class_1041 (Window): its scaled size.
package net.minecraft;

public class class_1041 {
    /**
     * The size stays 427 by 240 until setWindowSize changes it, while Minecraft's follows the real
     * window.
     */
    int width = 427;
    int height = 240;

    public int method_4486() {
        return width;
    }

    public int method_4502() {
        return height;
    }
}
