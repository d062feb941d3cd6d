// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutWorldBorder, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * Sets the client's world border: centre (c, d), new and old size (e, f) and the time in
 * milliseconds to go from one to the other (g).
 */
public class PacketPlayOutWorldBorder implements Packet<PacketListenerPlayOut> {

    public EnumWorldBorderAction a;
    public int b;
    public double c;
    public double d;
    public double e;
    public double f;
    public long g;
    public int h;
    public int i;

    public PacketPlayOutWorldBorder() {
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }

    public enum EnumWorldBorderAction {
        SET_SIZE,
        LERP_SIZE,
        SET_CENTER,
        INITIALIZE,
        SET_WARNING_TIME,
        SET_WARNING_BLOCKS
    }
}
