// The example: plays the game's part for a session file, one command a line (see README.md). The game
// directory is the session file's folder; the mod starts only through the loader's "client"
// entrypoints, as the game starts it.

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

/**
 * Replays a session file against the one shared CLIENT. ENTITIES maps the name given on a pokemon
 * line to its entity, so a later remove line can take that entity out of the world.
 */
public final class ExampleSession {
    private static final class_310 CLIENT = class_310.method_1551();
    /**
     * Keyed by the first argument of a pokemon line. Reusing a name replaces the mapping, so
     * remove then reaches only the newest entity with that name.
     */
    private static final Map<String, class_1297> ENTITIES = new HashMap<>();

    /**
     * args[0] is the session file. The game directory is set before any line runs because the
     * mod's entrypoints only start on a start line, and they must see that directory.
     */
    public static void main(String[] args) throws Exception {
        Path session = Path.of(args[0]).toAbsolutePath();
        FabricLoader.getInstance().setGameDir(session.getParent());
        // screen and events hold what has already been reported, so after each command only a
        // changed screen and the newly added events are printed.
        Object screen = null;
        int events = 0;
        for (String line : Files.readAllLines(session)) {
            line = line.strip();
            // Stripping comes first, so indented blank lines and indented # lines are skipped too.
            if (line.isEmpty() || line.startsWith("#")) continue;
            // The raw line goes along with the tokens because type needs the original spacing.
            run(line.split("\\s+"), line);
            // The test is by identity, so a new screen object of the same class is reported again.
            if (CLIENT.field_1755 != screen) {
                screen = CLIENT.field_1755;
                System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
            }
            for (; events < CLIENT.events.size(); events++) System.out.println(CLIENT.events.get(events));
        }
    }

    /**
     * a[0] names the command. A missing argument fails with ArrayIndexOutOfBoundsException, and an
     * unknown command stops the whole session with IllegalArgumentException.
     */
    private static void run(String[] a, String line) {
        switch (a[0]) {
            case "window" -> CLIENT.setWindowSize(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            case "species" -> species(a);
            case "start" -> {
                FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                        .forEach(ClientModInitializer::onInitializeClient);
                CLIENT.reloadResources();
            }
            // Syntax: world <biome> [tags=a,b] [dim=id] [rain] [thunder]. rain and thunder are
            // bare words matched anywhere on the line, and dim defaults to the overworld.
            case "world" -> {
                CLIENT.joinWorld(class_2960.method_12829(a[1]),
                        list(opt(a, "tags", "")).stream().map(class_2960::method_12829).toList(),
                        class_2960.method_12829(opt(a, "dim", "minecraft:overworld")));
                CLIENT.field_1687.raining = Arrays.asList(a).contains("rain");
                CLIENT.field_1687.thundering = Arrays.asList(a).contains("thunder");
            }
            case "player" -> player(a);
            case "pokemon" -> pokemon(a);
            case "remove" -> CLIENT.field_1687.entities.remove(ENTITIES.remove(a[1]));
            case "key" -> CLIENT.pressKey(keyCode(a[1]));
            // Everything after the first space is typed, so "type a  b" types "a  b" with both
            // spaces kept.
            case "type" -> CLIENT.typeText(line.substring(line.indexOf(' ') + 1));
            case "click" -> CLIENT.click(num(a[1]), num(a[2]));
            case "drag" -> CLIENT.drag(num(a[1]), num(a[2]), num(a[3]), num(a[4]));
            case "scroll" -> CLIENT.scroll(num(a[1]), num(a[2]), num(a[3]));
            case "tick" -> {
                // Runs one tick when no count is given. A count of 0 or less runs none.
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) CLIENT.tick();
            }
            case "frame" -> {
                class_332 ctx = CLIENT.renderFrame();
                System.out.println("frame");
                for (class_332.Draw d : ctx.texts()) {
                    // Each text is printed with its position, its colour as 8 hex digits and its
                    // string.
                    System.out.printf("  %d,%d #%08X %s%n", d.x(), d.y(), d.color(), d.text());
                }
            }
            case "reload" -> CLIENT.reloadResources();
            case "datareload" -> CLIENT.reloadData();
            default -> throw new IllegalArgumentException("Unknown command: " + line);
        }
    }

    /**
     * Syntax: species <name> <dex> [types=] [labels=] [stats=] [evolutions=]. Only the first two
     * types are used. Stats are assigned in Stats.values() order, so the first number goes to
     * Stats.values()[0]. Each evolution is a lambda, so its PokemonProperties is built when the
     * lambda is called, not here.
     */
    private static void species(String[] a) {
        List<String> types = list(opt(a, "types", ""));
        Species sp = new Species(a[1], Integer.parseInt(a[2]),
                types.isEmpty() ? null : new ElementalType(types.get(0)),
                types.size() < 2 ? null : new ElementalType(types.get(1)));
        sp.getLabels().addAll(list(opt(a, "labels", "")));
        List<String> stats = list(opt(a, "stats", ""));
        for (int i = 0; i < stats.size(); i++) sp.getBaseStats().put(Stats.values()[i], Integer.parseInt(stats.get(i)));
        for (String evo : list(opt(a, "evolutions", ""))) sp.getEvolutions().add(() -> new PokemonProperties(evo));
        PokemonSpecies.register(sp);
    }

    private static void player(String[] a) {
        // The player is created once, at 0,0,0. Later player lines only move it, and the fourth
        // and fifth numbers default to 0.
        if (CLIENT.field_1724 == null) CLIENT.field_1724 = new class_746(CLIENT, 0, 0, 0);
        CLIENT.field_1724.setPosition(num(a[1]), num(a[2]), num(a[3]),
                a.length > 4 ? (float) num(a[4]) : 0f, a.length > 5 ? (float) num(a[5]) : 0f);
    }

    /**
     * Syntax: pokemon <name> <species> <x> <y> <z> [shiny] [owned] [ivs=]. The species must
     * already be registered, for example by an earlier species line.
     */
    private static void pokemon(String[] a) {
        Species sp = PokemonSpecies.getByName(a[2]);
        if (sp == null) throw new IllegalArgumentException("Unknown species: " + a[2]);
        Pokemon p = new Pokemon(sp);
        List<String> flags = Arrays.asList(a);
        p.setShiny(flags.contains("shiny"));
        // The owner UUID is derived from the entity name, so the same name always gives the same
        // owner.
        if (flags.contains("owned")) p.setOwnerUUID(UUID.nameUUIDFromBytes(a[1].getBytes()));
        List<String> ivs = list(opt(a, "ivs", ""));
        for (int i = 0; i < ivs.size(); i++) p.getIvs().set(Stats.values()[i], Integer.parseInt(ivs.get(i)));
        PokemonEntity entity = new PokemonEntity(p, num(a[3]), num(a[4]), num(a[5]));
        CLIENT.field_1687.entities.add(entity);
        ENTITIES.put(a[1], entity);
    }

    /**
     * ESCAPE, BACKSPACE and ENTER are named. "F" plus a number maps from GLFW_KEY_F1, so F9 gives
     * GLFW_KEY_F1 + 8. Anything else gives the code of its first character: "K" gives 75, which
     * equals GLFW_KEY_K, and a lone "F" gives 70.
     */
    private static int keyCode(String name) {
        return switch (name) {
            case "ESCAPE" -> GLFW.GLFW_KEY_ESCAPE;
            case "BACKSPACE" -> GLFW.GLFW_KEY_BACKSPACE;
            case "ENTER" -> GLFW.GLFW_KEY_ENTER;
            default -> name.length() > 1 && name.startsWith("F")
                    ? GLFW.GLFW_KEY_F1 + Integer.parseInt(name.substring(1)) - 1 : name.charAt(0);
        };
    }

    private static String opt(String[] a, String key, String def) {
        // The first token starting with "key=" wins, and its value is the text after the "=". a[0]
        // is scanned as well.
        for (String s : a) if (s.startsWith(key + "=")) return s.substring(key.length() + 1);
        return def;
    }

    private static List<String> list(String csv) {
        // An empty string yields an empty list rather than the one empty element that split would
        // give.
        return csv.isEmpty() ? List.of() : List.of(csv.split(","));
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }
}
