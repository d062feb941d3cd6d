// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayInFlying, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * The player moved to a position of its world.
 */
public class PacketPlayInFlying implements Packet<PacketListenerPlayIn> {

    private double x;
    private double y;
    private double z;

    public PacketPlayInFlying() {
    }

    public PacketPlayInFlying(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    @Override
    public void a(PacketListenerPlayIn listener) {
        listener.a(this);
    }
}
