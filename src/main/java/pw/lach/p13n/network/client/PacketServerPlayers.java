/*
 * Binary packet mapping player UUIDs to sets of model UUIDs plus a reset flag, written through the
 * versioned interface at version 0; the body layout is the same whatever version is read.
 */
package pw.lach.p13n.network.client;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import pw.lach.p13n.network.IPacketSerialized;

import ru.oblavan.core.util.UtilNetty;

public class PacketServerPlayers implements IPacketSerialized {
    @Override
    public int getVersion() {
        return 0;
    }

    public boolean reset;
    public Map<UUID, Set<UUID>> players;

    @Override
    public void serializeTo(int version, ByteBuf buf) {
        // Layout: one flag byte, a varint player count, then per player a 16-byte UUID, a varint
        // model count and 16 bytes per model. One player with two models gives 1+1+16+1+32 = 51
        // bytes, 52 with the leading version varint.
        buf.writeByte(reset ? 1 : 0);
        UtilNetty.writeVarInt(buf, players.size());
        players.forEach((user, models) -> {
            buf.writeLong(user.getMostSignificantBits());
            buf.writeLong(user.getLeastSignificantBits());
            UtilNetty.writeVarInt(buf, models.size());
            for (UUID model : models) {
                buf.writeLong(model.getMostSignificantBits());
                buf.writeLong(model.getLeastSignificantBits());
            }
        });
    }

    @Override
    public void deserializeFrom(int version, ByteBuf buf) {
        // Any nonzero byte reads as true, the version argument is not consulted, and a buffer that
        // ends early throws from readLong.
        reset = buf.readByte() != 0;
        int size = UtilNetty.readVarInt(buf);
        players = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            UUID user = new UUID(buf.readLong(), buf.readLong());
            int modelCount = UtilNetty.readVarInt(buf);
            HashSet<UUID> models = new HashSet<>(modelCount);
            for (int j = 0; j < modelCount; j++) {
                models.add(new UUID(buf.readLong(), buf.readLong()));
            }
            players.put(user, models);
        }
    }

    public PacketServerPlayers(boolean reset, Map<UUID, Set<UUID>> players) {
        this.reset = reset;
        this.players = players;
    }
}
