// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutScoreboardScore, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * Sets or removes the score of an entry (a) in an objective (b).
 */
public class PacketPlayOutScoreboardScore implements Packet<PacketListenerPlayOut> {

    public String a = "";
    public String b = "";
    public int c;
    public EnumScoreboardAction d;

    public PacketPlayOutScoreboardScore() {
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }

    public enum EnumScoreboardAction {
        CHANGE,
        REMOVE
    }
}
