// Stand-in for Minecraft's class_304 (KeyBinding): each binding made is known by its key code; a press
// counts once for wasPressed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    static final List<class_304> ALL = new ArrayList<>();

    private final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.code = code;
        ALL.add(this);
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** Host: presses every binding on this key code. */
    static void press(int code) {
        // Counts every binding on the key code, while Minecraft's key map counts only one binding
        // per key.
        for (class_304 binding : ALL) {
            if (binding.code == code) binding.timesPressed++;
        }
    }
}
