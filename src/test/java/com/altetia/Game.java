/*
 * Drives the mod in tests the way the game would, through the one shared CLIENT. start sets the
 * game directory and runs the client entrypoints. species, world and spawn build the scene, key
 * and click feed input, and render, frame, saved and lastEvent read back what was drawn, written
 * or reported. Each test class calls start once in @BeforeAll, after laying out its files, and
 * calls resetConfig and world before each test for a first-start state.
 */
package com.altetia;

import com.altetia.config.ClientConfig;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/** The game's part for the tests: a game directory, the mod started through its entrypoint, input and frames. */
public final class Game {
    /**
     * Test classes import this statically and inspect its screen, events and world directly.
     */
    public static final class_310 CLIENT = class_310.method_1551();

    private Game() {
    }

    /** Starts the mod in this game directory as the game does, then loads the client resources. */
    public static void start(Path gameDir) {
        // The directory is set before the entrypoints run, which is how the config ends up at
        // config/cobblemon-finder.json under it.
        FabricLoader.getInstance().setGameDir(gameDir);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);
        CLIENT.reloadResources();
    }

    public static void write(Path file, String text) throws IOException {
        // Creates the parent folders so a nested mod or pack file can be written in one call.
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    /** A spawn pool file's text with these spawn objects. */
    public static String pool(String... spawns) {
        // The spawn objects are joined unchecked, so pool() with no arguments gives an empty
        // spawns array.
        return "{\"spawns\": [" + String.join(",", spawns) + "]}";
    }

    /** Fresh defaults, as on a first start. */
    public static void resetConfig() throws IOException {
        Files.deleteIfExists(ClientConfig.get().path());
        // With the file gone, loading recreates it with defaults, which the saved() checks that
        // follow rely on.
        ClientConfig.load();
        CLIENT.method_1507(null);
    }

    public static void species(String name, int dex, String... labels) {
        // Registered with no elemental types. Rarity can then come only from the labels or the
        // overrides.
        Species sp = new Species(name, dex, null, null);
        sp.getLabels().addAll(Arrays.asList(labels));
        PokemonSpecies.register(sp);
    }

    /** Joins a new world in this biome with the player at 0 64 0, facing south. */
    public static void world(String biome, String... tags) {
        // The dimension is always the overworld. The tags are optional biome tag ids.
        CLIENT.joinWorld(class_2960.method_12829(biome),
                Arrays.stream(tags).map(class_2960::method_12829).toList(), class_2960.method_12829("minecraft:overworld"));
        CLIENT.field_1724.setPosition(0, 64, 0, 0, 0);
    }

    public static PokemonEntity spawn(String species, double x, double z, boolean shiny, boolean owned) {
        // The y is fixed at the player's height of 64, so the reported distance is horizontal: x
        // 30, z 30 reads as 42m. Each owned spawn gets a new random owner.
        Pokemon p = new Pokemon(PokemonSpecies.getByName(species));
        p.setShiny(shiny);
        if (owned) p.setOwnerUUID(UUID.randomUUID());
        PokemonEntity e = new PokemonEntity(p, x, 64, z);
        CLIENT.field_1687.entities.add(e);
        return e;
    }

    /** Presses a key; key bindings act on the next tick. */
    public static void key(int code) {
        CLIENT.pressKey(code);
        // One tick follows the press because key bindings act on the next tick.
        CLIENT.tick();
    }

    public static class_332 render() {
        return CLIENT.renderFrame();
    }

    public static List<String> frame() {
        // Keeps only the strings. Positions and colours need render().
        return render().texts().stream().map(class_332.Draw::text).toList();
    }

    /** Clicks the middle of the first character of the last drawn text that starts with this label. */
    public static void click(String label) {
        // Renders a fresh frame first. The last matching text is used, and the +3,+4 offset lands
        // inside its first character.
        List<class_332.Draw> hits = render().texts().stream().filter(d -> d.text().startsWith(label)).toList();
        if (hits.isEmpty()) throw new AssertionError("Nothing drawn as " + label);
        class_332.Draw d = hits.get(hits.size() - 1);
        CLIENT.click(d.x() + 3, d.y() + 4);
    }

    /** The config file as the mod last saved it. */
    public static JsonObject saved() throws IOException {
        // Reads the file on every call, so it shows the last save, not config fields changed in
        // memory without saving.
        return JsonParser.parseString(Files.readString(ClientConfig.get().path())).getAsJsonObject();
    }

    public static String lastEvent() {
        // Returns an empty string when no event has been reported yet.
        return CLIENT.events.isEmpty() ? "" : CLIENT.events.get(CLIENT.events.size() - 1);
    }
}
