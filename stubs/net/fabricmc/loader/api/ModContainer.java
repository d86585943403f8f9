// Stand-in for Fabric Loader's ModContainer: a loaded mod, its fabric.mod.json and its root paths.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * A final class here, while Fabric Loader's ModContainer is an interface.
 */
public final class ModContainer {
    private final ModMetadata metadata;
    private final List<Path> roots;
    final JsonObject json;

    ModContainer(JsonObject json, Path root) {
        this.json = json;
        this.metadata = new ModMetadata(json.get("id").getAsString());
        this.roots = List.of(root);
    }

    public ModMetadata getMetadata() {
        return metadata;
    }

    public List<Path> getRootPaths() {
        return roots;
    }
}
