// Stand-in for Fabric Loader's FabricLoader: finds the mods (the classpath roots that hold a
// fabric.mod.json, then the folders and jars in <game dir>/mods/ that hold one) and creates their
// entrypoints, as the game does at start.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of("").toAbsolutePath();
    private List<ModContainer> mods;

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Host: the game directory, set before the game starts. */
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath();
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public synchronized List<ModContainer> getAllMods() {
        if (mods != null) return mods;
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                String s = url.toString();
                roots.add(s.startsWith("jar:") ? openRoot(Path.of(URI.create(s.substring(4, s.indexOf("!/")))))
                        : Path.of(url.toURI()).getParent());
            }
            Path modsDir = gameDir.resolve("mods");
            if (Files.isDirectory(modsDir)) {
                try (Stream<Path> list = Files.list(modsDir)) {
                    list.sorted().forEach(p -> roots.add(openRoot(p)));
                }
            }
            List<ModContainer> found = new ArrayList<>();
            for (Path root : roots) {
                Path json = root.resolve("fabric.mod.json");
                if (Files.isRegularFile(json)) {
                    found.add(new ModContainer(JsonParser.parseString(Files.readString(json)).getAsJsonObject(), root));
                }
            }
            mods = List.copyOf(found);
        } catch (Exception e) {
            throw new IllegalStateException("Could not load the mods", e);
        }
        return mods;
    }

    /** Creates each class that a mod names for this entrypoint key. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (ModContainer mod : getAllMods()) {
            JsonObject entrypoints = mod.json.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) continue;
            for (JsonElement e : entrypoints.getAsJsonArray(key)) {
                // An object entry's adapter is ignored here, and the value must name a class with
                // a no-argument constructor; Fabric Loader also supports other language adapters
                // and Class::member references.
                String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                try {
                    // A new instance is made on every call here, whereas Fabric Loader creates
                    // each entrypoint once and hands back the same object.
                    out.add(type.cast(Class.forName(name, true, FabricLoader.class.getClassLoader())
                            .getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("Could not create entrypoint " + name, ex);
                }
            }
        }
        return out;
    }

    /** A folder is its own root; a jar or zip is opened as a file system. */
    public static Path openRoot(Path path) {
        if (Files.isDirectory(path)) return path;
        try {
            return FileSystems.newFileSystem(path).getPath("/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
