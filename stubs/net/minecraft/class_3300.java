// Stand-in for Minecraft's class_3300 (ResourceManager): reads <root>/<assets or data>/<ns>/<path>
// from each root in order, mods first and packs after; a later root's file wins.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class class_3300 {
    private final class_3264 type;
    private final List<Path> roots;

    public class_3300(class_3264 type, List<Path> roots) {
        this.type = type;
        this.roots = roots;
    }

    public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowed) {
        Map<class_2960, class_3298> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        for (Path root : roots) {
            Path base = root.resolve(type.directory);
            if (!Files.isDirectory(base)) continue;
            try (Stream<Path> namespaces = Files.list(base)) {
                for (Path ns : namespaces.toList()) {
                    Path dir = ns.resolve(startingPath);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            class_2960 id = class_2960.method_12829(name(ns) + ":"
                                    + startingPath + "/" + dir.relativize(file).toString().replace('\\', '/'));
                            // Every regular file is listed, .mcmeta files included, while
                            // Minecraft's manager keeps those as metadata and leaves them out of
                            // the results.
                            if (id != null && allowed.test(id)) found.put(id, new class_3298(file));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }

    public Optional<class_3298> method_14486(class_2960 id) {
        Optional<class_3298> found = Optional.empty();
        for (Path root : roots) {
            Path file = root.resolve(type.directory).resolve(id.method_12836()).resolve(id.method_12832());
            if (Files.isRegularFile(file)) found = Optional.of(new class_3298(file));
        }
        return found;
    }

    private static String name(Path p) {
        return p.getFileName().toString().replace("/", "");
    }
}
