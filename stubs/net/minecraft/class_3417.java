// Stand-in for Minecraft's class_3417 (SoundEvents): the sounds the mod plays. Which vanilla sounds
// they are does not matter here; each has an id of its own.
package net.minecraft;

import java.util.Set;

public final class class_3417 {
    private class_3417() {
    }

    public static final class_3414 field_15195 = sound("field_15195");
    public static final class_3414 field_14709 = sound("field_14709");
    public static final class_3414 field_14627 = sound("field_14627");
    public static final class_6880<class_3414> field_14725 = new class_6880<>(null, sound("field_14725"), Set.of());

    private static class_3414 sound(String name) {
        return new class_3414(class_2960.method_60655("minecraft", "sound/" + name));
    }
}
