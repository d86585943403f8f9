// Stand-in for Minecraft's class_746 (ClientPlayerEntity): the local player; its messages and sounds
// go to the client's event list.
package net.minecraft;

public class class_746 extends class_1297 {
    private final class_310 client;

    public class_746(class_310 client, double x, double y, double z) {
        super(x, y, z);
        this.client = client;
        this.eyeHeight = 1.62;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        client.events.add((overlay ? "actionbar: " : "chat: ") + message.getString());
    }

    @Override
    public void method_5783(class_3414 sound, float volume, float pitch) {
        // Volume and pitch are left out of the recorded event.
        client.events.add("sound: " + sound.id());
    }
}
