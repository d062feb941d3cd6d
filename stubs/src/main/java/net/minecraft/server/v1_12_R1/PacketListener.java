// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketListener, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

public interface PacketListener {

    /**
     * The connection was closed, for the given reason.
     */
    void a(IChatBaseComponent reason);
}
