// Stand-in for Fabric API's ResourceManagerHelper: keeps the reload listeners of each resource type
// for the game to call on a reload.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3264;
import net.minecraft.class_3300;

public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new EnumMap<>(class_3264.class);

    private final List<IdentifiableResourceReloadListener> listeners = new ArrayList<>();

    public static ResourceManagerHelper get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public void registerReloadListener(IdentifiableResourceReloadListener listener) {
        listeners.add(listener);
    }

    /** Game: runs every listener against the reloaded resources. */
    public void reload(class_3300 manager) {
        for (IdentifiableResourceReloadListener l : listeners) {
            // Listeners of any other kind are skipped here, while Fabric API runs every registered
            // listener in a reload.
            if (l instanceof SimpleSynchronousResourceReloadListener s) s.method_14491(manager);
        }
    }
}
