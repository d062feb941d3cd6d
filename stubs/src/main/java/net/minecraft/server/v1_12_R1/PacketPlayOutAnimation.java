// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutAnimation, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * An entity (a) plays an animation (b), such as swinging its arm (0).
 */
public class PacketPlayOutAnimation implements Packet<PacketListenerPlayOut> {

    public int a;
    public int b;

    public PacketPlayOutAnimation() {
    }

    public PacketPlayOutAnimation(Entity entity, int animation) {
        this.a = entity.getId();
        this.b = animation;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
