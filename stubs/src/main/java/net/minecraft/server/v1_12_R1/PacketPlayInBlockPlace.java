// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayInBlockPlace, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * The player right-clicked the air with the item in its main hand.
 */
public class PacketPlayInBlockPlace implements Packet<PacketListenerPlayIn> {

    @Override
    public void a(PacketListenerPlayIn listener) {
        listener.a(this);
    }
}
