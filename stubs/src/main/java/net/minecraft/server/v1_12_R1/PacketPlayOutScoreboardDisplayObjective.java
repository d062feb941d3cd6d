// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutScoreboardDisplayObjective, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * Shows an objective in a display slot (0 list, 1 sidebar, 2 below name).
 */
public class PacketPlayOutScoreboardDisplayObjective implements Packet<PacketListenerPlayOut> {

    public int a;
    public String b;

    public PacketPlayOutScoreboardDisplayObjective() {
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
