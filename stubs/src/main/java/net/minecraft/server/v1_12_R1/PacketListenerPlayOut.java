// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketListenerPlayOut, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * The client side of a player's connection: one handler for each packet the server sends.
 */
public interface PacketListenerPlayOut extends PacketListener {

    /**
     * Only these handlers are declared in this stub; the server's interface has one for every play
     * packet it sends, such as entity spawns.
     */
    void a(PacketPlayOutLogin packet);

    void a(PacketPlayOutChat packet);

    void a(PacketPlayOutTitle packet);

    void a(PacketPlayOutKickDisconnect packet);

    void a(PacketPlayOutCustomPayload packet);

    void a(PacketPlayOutOpenWindow packet);

    void a(PacketPlayOutWindowItems packet);

    void a(PacketPlayOutSetSlot packet);

    void a(PacketPlayOutCloseWindow packet);

    void a(PacketPlayOutPlayerInfo packet);

    void a(PacketPlayOutPlayerListHeaderFooter packet);

    void a(PacketPlayOutTabComplete packet);

    void a(PacketPlayOutScoreboardObjective packet);

    void a(PacketPlayOutScoreboardScore packet);

    void a(PacketPlayOutScoreboardDisplayObjective packet);

    void a(PacketPlayOutGameStateChange packet);

    void a(PacketPlayOutAnimation packet);

    void a(PacketPlayOutBlockBreakAnimation packet);

    void a(PacketPlayOutBlockAction packet);

    void a(PacketPlayOutWorldBorder packet);

    void a(PacketPlayOutResourcePackSend packet);

    void a(PacketPlayOutNamedSoundEffect packet);

    void a(PacketPlayOutAbilities packet);

    void a(PacketPlayOutPosition packet);

    void a(PacketPlayOutEntityMetadata packet);
}
