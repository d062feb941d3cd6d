// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutEntityMetadata, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.List;

import io.netty.buffer.Unpooled;

/**
 * Changed data of an entity: for each entry its index, its serializer's id and the value as that
 * serializer writes it; 255 ends the list.
 */
public class PacketPlayOutEntityMetadata implements Packet<PacketListenerPlayOut> {

    private int a;
    private byte[] b;

    public PacketPlayOutEntityMetadata() {
    }

    public PacketPlayOutEntityMetadata(int entityId, List<DataWatcher.Item<?>> items) {
        this.a = entityId;
        PacketDataSerializer buf = new PacketDataSerializer(Unpooled.buffer());
        for (DataWatcher.Item<?> item : items) {
            write(buf, item);
        }
        buf.writeByte(255);
        this.b = new byte[buf.readableBytes()];
        buf.readBytes(b);
    }

    private static <T> void write(PacketDataSerializer buf, DataWatcher.Item<T> item) {
        buf.writeByte(item.a().a());
        buf.d(DataWatcherRegistry.b(item.a().b()));
        item.a().b().a(buf, item.b());
    }

    public int getEntityId() {
        return a;
    }

    public byte[] getData() {
        return b;
    }

    @Override
    public String toString() {
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x));
        }
        return "PacketPlayOutEntityMetadata entity " + a + ": " + hex;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
