// Stand-in for Minecraft's class_1297 (Entity): a position, a look direction, a UUID and a data tracker.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid = UUID.randomUUID();
    private final class_2945 dataTracker = new class_2945();
    private class_243 pos;
    private float yaw;
    private float pitch;
    protected double eyeHeight;

    public class_1297(double x, double y, double z) {
        this.pos = new class_243(x, y, z);
    }

    /** Host: moves the entity and turns it. */
    public void setPosition(double x, double y, double z, float yaw, float pitch) {
        this.pos = new class_243(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public class_243 method_19538() {
        return pos;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2338 method_24515() {
        return new class_2338(class_3532.method_15357(pos.field_1352), class_3532.method_15357(pos.field_1351),
                class_3532.method_15357(pos.field_1350));
    }

    public class_243 method_33571() {
        return pos.method_1031(0, eyeHeight, 0);
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public class_2945 method_5841() {
        return dataTracker;
    }

    /**
     * Does nothing here, while Minecraft's Entity asks its world to play the sound at the entity
     * unless the entity is silent.
     */
    public void method_5783(class_3414 sound, float volume, float pitch) {
    }
}
