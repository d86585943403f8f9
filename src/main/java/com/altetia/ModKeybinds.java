/*
 * Creates the mod's six key bindings in one shared category and keeps them in static fields that
 * the client tick handler polls. The fields stay null until register runs, so register must be
 * called before the first tick reads them.
 */
package com.altetia;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/** Default bindings: K / F9 / L / J / F10 / N. */
@Environment(EnvType.CLIENT)
public final class ModKeybinds {

    /**
     * Each field holds the binding returned by KeyBindingHelper, and that returned instance is the
     * one the tick handler polls.
     */
    public static class_304 openGuide;
    public static class_304 togglePanel;
    public static class_304 toggleLiveCheck;
    public static class_304 clearFilter;
    public static class_304 openSettings;
    public static class_304 toggleIvs;

    private ModKeybinds() {}

    public static void register() {
        // Translation key of the category shared by all six bindings; each action's own key uses
        // the key.altetia. prefix.
        final String CAT = "key.category.altetia";

        // Defaults are K for the guide, F9 for the panel, L for live check, J for clear filter,
        // F10 for settings and N for IV display. Players may rebind them, so code should read
        // these fields rather than the GLFW constants.
        openGuide = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.altetia.open_guide",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_K, CAT));

        togglePanel = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.altetia.toggle_panel",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_F9, CAT));

        toggleLiveCheck = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.altetia.toggle_live_check",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_L, CAT));

        clearFilter = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.altetia.clear_filter",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_J, CAT));

        openSettings = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.altetia.open_settings",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_F10, CAT));

        toggleIvs = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.altetia.toggle_ivs",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_N, CAT));
    }
}
