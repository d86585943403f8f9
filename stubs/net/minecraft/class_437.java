// Stand-in for Minecraft's class_437 (Screen): its children, focus and input. A click goes to the
// child under the pointer, keys and typing to the focused child, and Esc closes the screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_339> children = new ArrayList<>();
    private final List<class_339> drawables = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Called by the client when the screen opens. */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_37067();
        method_25426();
    }

    protected void method_25426() {
    }

    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        for (class_339 drawable : List.copyOf(drawables)) drawable.method_25394(ctx, mouseX, mouseY, delta);
    }

    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    protected <T extends class_339> T method_37063(T child) {
        drawables.add(child);
        return method_25429(child);
    }

    protected <T extends class_339> T method_25429(T child) {
        children.add(child);
        return child;
    }

    protected void method_37067() {
        children.clear();
        drawables.clear();
        focused = null;
    }

    protected void method_48265(class_339 child) {
        focused = child;
    }

    /**
     * Focuses the first child under the pointer and returns its answer even when it declines,
     * unlike Minecraft, which then tries the next child.
     */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 child : List.copyOf(children)) {
            if (child.isMouseOver(mouseX, mouseY)) {
                focused = child;
                return child.method_25402(mouseX, mouseY, button);
            }
        }
        return false;
    }

    /**
     * Drags, releases and scrolls always give false and reach no child, unlike Minecraft, which
     * passes them on.
     */
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Esc closes even if method_25421 says no, and Tab moves no focus, unlike Minecraft.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }
}
