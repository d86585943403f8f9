// Stand-in for Minecraft's class_310 (MinecraftClient), and the game's own part: a key goes to the open
// screen first and, when no screen is open or it does not handle the key, to the key bindings; a tick
// runs END_CLIENT_TICK; a frame runs HudRenderCallback and renders the open screen; a resource reload
// loads the language and calls the CLIENT_RESOURCES listeners, a data reload the SERVER_DATA ones.
package net.minecraft;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    private final class_1041 window = new class_1041();
    private class_3300 resourceManager = new class_3300(class_3264.field_14188, List.of());

    /** What the game showed the player, in order: "chat: …", "actionbar: …" and "sound: …" lines. */
    public final List<String> events = new ArrayList<>();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_1041 method_22683() {
        return window;
    }

    public void method_1507(class_437 screen) {
        // Unlike Minecraft, the old screen gets no removed call, and null never turns into the
        // title screen or another screen.
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.width, window.height);
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    // ── The game's part ────────────────────────────────────────────────────

    public void setWindowSize(int width, int height) {
        window.width = width;
        window.height = height;
    }

    /** Joins a world whose biome is everywhere, with the local player at the origin. */
    public void joinWorld(class_2960 biome, List<class_2960> biomeTags, class_2960 dimension) {
        class_6880<class_1959> entry = new class_6880<>(new class_5321<>(biome), new class_1959(), Set.copyOf(biomeTags));
        field_1687 = new class_638(entry, dimension);
        if (field_1724 == null) field_1724 = new class_746(this, 0, 64, 0);
    }

    public void pressKey(int keyCode) {
        if (field_1755 == null || !field_1755.method_25404(keyCode, 0, 0)) class_304.press(keyCode);
    }

    public void typeText(String text) {
        for (char c : text.toCharArray()) {
            if (field_1755 != null) field_1755.method_25400(c, 0);
        }
    }

    public void click(double x, double y) {
        if (field_1755 == null) return;
        field_1755.method_25402(x, y, 0);
        if (field_1755 != null) field_1755.method_25406(x, y, 0);
    }

    public void drag(double x1, double y1, double x2, double y2) {
        if (field_1755 == null) return;
        field_1755.method_25402(x1, y1, 0);
        field_1755.method_25403(x2, y2, 0, x2 - x1, y2 - y1);
        field_1755.method_25406(x2, y2, 0);
    }

    public void scroll(double x, double y, double amount) {
        if (field_1755 != null) field_1755.method_25401(x, y, 0, amount);
    }

    public void tick() {
        // Only END_CLIENT_TICK runs here, while a real client tick also fires START_CLIENT_TICK
        // and advances the world.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public class_332 renderFrame() {
        class_332 ctx = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(ctx, new class_9779());
        // The screen always gets mouse 0,0 and delta 0, while the game passes the cursor position
        // and the tick delta.
        if (field_1755 != null) field_1755.method_25394(ctx, 0, 0, 0f);
        return ctx;
    }

    /** Reloads the mods' assets and the resource packs in the game directory's resourcepacks/. */
    public void reloadResources() {
        List<Path> roots = modRoots();
        Path packs = FabricLoader.getInstance().getGameDir().resolve("resourcepacks");
        if (Files.isDirectory(packs)) {
            try (Stream<Path> list = Files.list(packs)) {
                list.sorted().forEach(p -> roots.add(FabricLoader.openRoot(p)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        resourceManager = new class_3300(class_3264.field_14188, roots);
        class_5250.LANGUAGE.clear();
        // Only en_us is read, and per namespace only the last root's file counts, so a pack's file
        // replaces a mod's whole file, while Minecraft merges every pack's file and also loads the
        // selected language.
        resourceManager.method_14488("lang", id -> id.method_12832().equals("lang/en_us.json")).values()
                .forEach(res -> {
                    try (InputStreamReader r = new InputStreamReader(res.method_14482(), StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(r).getAsJsonObject().entrySet()
                                .forEach(e -> class_5250.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
        ResourceManagerHelper.get(class_3264.field_14188).reload(resourceManager);
    }

    /** Reloads the mods' data, as a singleplayer world does when it loads. */
    public void reloadData() {
        ResourceManagerHelper.get(class_3264.field_14190).reload(new class_3300(class_3264.field_14190, modRoots()));
    }

    private static List<Path> modRoots() {
        List<Path> roots = new ArrayList<>();
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) roots.addAll(mod.getRootPaths());
        return roots;
    }
}
