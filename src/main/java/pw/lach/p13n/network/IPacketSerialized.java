/*
 * Writes a packet as a varint version followed by its version-specific body; reading takes the
 * version from the buffer, passes it to the implementation, then discards any bytes left unread.
 */
package pw.lach.p13n.network;

import io.netty.buffer.ByteBuf;

import ru.oblavan.core.util.UtilNetty;

public interface IPacketSerialized {
    int getVersion();
    default void serializeTo(ByteBuf buf) {
        UtilNetty.writeVarInt(buf, getVersion());
        serializeTo(getVersion(), buf);
    }
    void serializeTo(int version, ByteBuf buf);

    default void deserializeFrom(ByteBuf buf) {
        int version = UtilNetty.readVarInt(buf);
        deserializeFrom(version, buf);
        buf.skipBytes(buf.readableBytes());
    }

    void deserializeFrom(int version, ByteBuf buf);
}
