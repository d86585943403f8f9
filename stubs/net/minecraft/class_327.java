// Stand-in for Minecraft's class_327 (TextRenderer): every character is 6 pixels wide.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    private static final int CHAR_WIDTH = 6;

    public int method_1727(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public String method_27523(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(0, width / CHAR_WIDTH)));
    }

    /** Wraps at spaces; a word wider than the line is cut. */
    public List<class_5481> method_1728(class_2561 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        String line = "";
        // Splits only at spaces, so a line feed stays inside a line, while Minecraft's wrapping
        // also breaks at line feeds.
        for (String word : text.getString().split(" ")) {
            String next = line.isEmpty() ? word : line + " " + word;
            if (method_1727(next) > width && !line.isEmpty()) {
                lines.add(new class_5481(line));
                next = word;
            }
            while (method_1727(next) > width) {
                String cut = next.substring(0, Math.max(1, method_27523(next, width).length()));
                lines.add(new class_5481(cut));
                next = next.substring(cut.length());
            }
            line = next;
        }
        lines.add(new class_5481(line));
        return lines;
    }
}
