// Stand-in for Minecraft's class_342 (TextFieldWidget): one line of text; typed characters and
// Backspace edit it while it has the focus, and each change calls its listener.
package net.minecraft;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public void method_1880(int maxLength) {
        // Longer text already in the field is kept here, while Minecraft's cuts it to the new
        // length and calls the listener.
        this.maxLength = maxLength;
    }

    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (changedListener != null) changedListener.accept(this.text);
    }

    public String method_1882() {
        return text;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(x, y, x + width, y + height, 0xFF000000);
        ctx.method_25303(textRenderer, text, x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode != GLFW.GLFW_KEY_BACKSPACE) return false;
        if (!text.isEmpty()) method_1852(text.substring(0, text.length() - 1));
        return true;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // There is no focus or character check here, while Minecraft's field ignores typing while
        // unfocused and drops control characters.
        if (text.length() < maxLength) method_1852(text + chr);
        return true;
    }
}
