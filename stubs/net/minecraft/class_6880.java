// Stand-in for Minecraft's class_6880 (RegistryEntry): a value with its key, when it has one, and the
// ids of the tags it is in.
package net.minecraft;

import java.util.Optional;
import java.util.Set;

public class class_6880<T> {
    private final class_5321<T> key;
    private final T value;
    private final Set<class_2960> tags;

    public class_6880(class_5321<T> key, T value, Set<class_2960> tags) {
        this.key = key;
        this.value = value;
        this.tags = tags;
    }

    public Optional<class_5321<T>> method_40230() {
        return Optional.ofNullable(key);
    }

    public boolean method_40220(class_6862<T> tag) {
        // Matches by tag id only and ignores the tag's registry, unlike Minecraft.
        return tags.contains(tag.id());
    }

    public T comp_349() {
        return value;
    }
}
