// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayInBlockDig, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * The player drops the item it holds in its main hand.
 */
public class PacketPlayInBlockDig implements Packet<PacketListenerPlayIn> {

    @Override
    public void a(PacketListenerPlayIn listener) {
        listener.a(this);
    }
}
