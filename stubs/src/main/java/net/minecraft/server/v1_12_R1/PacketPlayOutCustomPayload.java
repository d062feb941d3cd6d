// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutCustomPayload, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * A plugin message: a channel name and its payload.
 */
public class PacketPlayOutCustomPayload implements Packet<PacketListenerPlayOut> {

    private String a;
    private PacketDataSerializer b;

    public PacketPlayOutCustomPayload() {
    }

    public PacketPlayOutCustomPayload(String channel, PacketDataSerializer data) {
        this.a = channel;
        this.b = data;
        if (data.writerIndex() > 1048576) {
            throw new IllegalArgumentException("Payload may not be larger than 1048576 bytes");
        }
    }

    public String getChannel() {
        return a;
    }

    /**
     * The readable bytes of the payload, without moving its reader index.
     */
    public byte[] getData() {
        byte[] bytes = new byte[b.readableBytes()];
        b.getBytes(b.readerIndex(), bytes);
        return bytes;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
