// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.Packet, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * A packet; the receiving side hands it to its listener. Packets here travel as objects, so there
 * is no byte encoding.
 */
public interface Packet<T extends PacketListener> {

    void a(T listener);
}
