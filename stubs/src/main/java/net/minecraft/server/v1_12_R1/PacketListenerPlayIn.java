// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketListenerPlayIn, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * The server side of a player's connection.
 */
public interface PacketListenerPlayIn extends PacketListener {

    void a(PacketPlayInChat packet);

    void a(PacketPlayInCustomPayload packet);

    void a(PacketPlayInWindowClick packet);

    void a(PacketPlayInCloseWindow packet);

    void a(PacketPlayInUseEntity packet);

    void a(PacketPlayInBlockPlace packet);

    void a(PacketPlayInFlying packet);

    void a(PacketPlayInBlockDig packet);

    void a(PacketPlayInResourcePackStatus packet);
}
