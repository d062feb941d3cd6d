package ru.oblavan.core.datasync;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import ru.oblavan.core.util.UtilNetty;

/**
 * Datasync class to serialize all necessary data for disguise
 */
@Getter
@RequiredArgsConstructor
public final class EntityDisguiseData implements EntityData {
    public static final int DATA_PARAMETER_ID = 24;
    /**
     * A type of -1 or an empty buffer means the disguise is unset.
     */
    public static final EntityDisguiseData DEFAULT = new EntityDisguiseData(-1, Unpooled.EMPTY_BUFFER);

    private final int entityType;
    private final ByteBuf dataWatcher;

    @Override
    public boolean shouldApply() {
        return entityType != -1 && dataWatcher.isReadable();
    }

    @Override
    public void write(final ByteBuf buf) {
        UtilNetty.writeVarInt(buf, entityType);
        // Copy the readable bytes without moving dataWatcher's reader index,
        // so the same data can be written again.
        buf.writeBytes(dataWatcher, dataWatcher.readerIndex(), dataWatcher.readableBytes());
    }
}
