// Stand-in for Minecraft's class_2945 (DataTracker): the synced values of an entity.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2945 {
    private final Map<class_2940<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> data) {
        // An unset key gives null here, while Minecraft's DataTracker needs each key registered
        // before it is read.
        return (T) values.get(data);
    }

    /** Host: sets a synced value, as the server's update would. */
    public <T> void set(class_2940<T> data, T value) {
        values.put(data, value);
    }
}
