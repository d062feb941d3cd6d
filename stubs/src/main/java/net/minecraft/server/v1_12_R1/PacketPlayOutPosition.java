// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutPosition, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * Puts the player at a position, as after a teleport.
 */
public class PacketPlayOutPosition implements Packet<PacketListenerPlayOut> {

    private double a;
    private double b;
    private double c;

    public PacketPlayOutPosition() {
    }

    public PacketPlayOutPosition(double x, double y, double z) {
        this.a = x;
        this.b = y;
        this.c = z;
    }

    @Override
    public String toString() {
        return "PacketPlayOutPosition " + a + " " + b + " " + c;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
