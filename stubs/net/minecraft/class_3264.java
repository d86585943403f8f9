// Stand-in for Minecraft's class_3264 (ResourceType): client resources live under assets/, server
// data under data/.
package net.minecraft;

public enum class_3264 {
    field_14188("assets"),
    field_14190("data");

    final String directory;

    class_3264(String directory) {
        this.directory = directory;
    }
}
