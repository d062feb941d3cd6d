// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutBlockBreakAnimation, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * Shows a block cracking: breaker id, position and stage (0-9; other values remove the cracks).
 */
public class PacketPlayOutBlockBreakAnimation implements Packet<PacketListenerPlayOut> {

    private int a;
    private BlockPosition b;
    private int c;

    public PacketPlayOutBlockBreakAnimation() {
    }

    public PacketPlayOutBlockBreakAnimation(int breakerId, BlockPosition position, int stage) {
        this.a = breakerId;
        this.b = position;
        this.c = stage;
    }

    public int getBreakerId() {
        return a;
    }

    public BlockPosition getPosition() {
        return b;
    }

    public int getStage() {
        return c;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
