// Stand-in for Minecraft's class_5250 (MutableText): a translatable text reads the language that the
// last client resource reload loaded, and shows its key when missing.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5250 implements class_2561 {
    static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String literal;
    private final String key;

    class_5250(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    @Override
    public String getString() {
        return literal != null ? literal : LANGUAGE.getOrDefault(key, key);
    }
}
