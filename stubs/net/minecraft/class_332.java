// Stand-in for Minecraft's class_332 (DrawContext): rasterises nothing, records each fill, text and
// texture in draw order for the example and the tests to read.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    /** One draw: kind is "fill", "text" or "texture"; text is the string or the texture id. */
    public record Draw(String kind, int x, int y, int color, String text) {
    }

    public final List<Draw> draws = new ArrayList<>();

    public List<Draw> texts() {
        return draws.stream().filter(d -> d.kind().equals("text")).toList();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        // The corners are stored as passed, while Minecraft's fill swaps reversed corners before
        // drawing.
        draws.add(new Draw("fill", x1, y1, color, x2 + "," + y2));
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        draws.add(new Draw("text", x, y, color, text));
        return x + renderer.method_1727(text);
    }

    public int method_35720(class_327 renderer, class_5481 text, int x, int y, int color) {
        return method_25303(renderer, text.text(), x, y, color);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        String s = text.getString();
        method_25303(renderer, s, centerX - renderer.method_1727(s) / 2, y, color);
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // Records only the texture id and position: size, UV region and texture size are dropped,
        // and nothing is drawn.
        draws.add(new Draw("texture", x, y, 0xFFFFFFFF, texture.toString()));
    }

    public void method_25302(class_2960 texture, int x, int y, int u, int v, int width, int height) {
        draws.add(new Draw("texture", x, y, 0xFFFFFFFF, texture.toString()));
    }
}
