// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutGameStateChange, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * A change of game state; reason 3 is a game mode change, with the mode id as the value.
 */
public class PacketPlayOutGameStateChange implements Packet<PacketListenerPlayOut> {

    private int b;
    private float c;

    public PacketPlayOutGameStateChange() {
    }

    public PacketPlayOutGameStateChange(int reason, float value) {
        this.b = reason;
        this.c = value;
    }

    public int getReason() {
        return b;
    }

    public float getValue() {
        return c;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
