// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutScoreboardObjective, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * Creates (mode 0), removes (1) or updates (2) an objective: its id, display name and how its
 * scores show.
 */
public class PacketPlayOutScoreboardObjective implements Packet<PacketListenerPlayOut> {

    public String a;
    public String b;
    public IScoreboardCriteria.EnumScoreboardHealthDisplay c;
    public int d;

    public PacketPlayOutScoreboardObjective() {
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
