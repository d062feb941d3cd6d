// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayInCustomPayload, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * A plugin message from the client.
 */
public class PacketPlayInCustomPayload implements Packet<PacketListenerPlayIn> {

    private String a;
    private PacketDataSerializer b;

    public PacketPlayInCustomPayload() {
    }

    public PacketPlayInCustomPayload(String channel, PacketDataSerializer data) {
        this.a = channel;
        this.b = data;
    }

    public String a() {
        return a;
    }

    public PacketDataSerializer b() {
        return b;
    }

    @Override
    public void a(PacketListenerPlayIn listener) {
        listener.a(this);
    }
}
