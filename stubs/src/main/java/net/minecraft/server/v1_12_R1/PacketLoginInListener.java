// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketLoginInListener, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * The server side of a connection that is logging in.
 */
public interface PacketLoginInListener extends PacketListener {

    void a(PacketLoginInStart packet);
}
