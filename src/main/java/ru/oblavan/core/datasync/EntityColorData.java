/*
 * RGB color value written as three varints in r, g, b order; -1 in any channel marks it unset.
 */
package ru.oblavan.core.datasync;

import io.netty.buffer.ByteBuf;

import lombok.Value;

import ru.oblavan.core.util.UtilNetty;

/**
 * Datasync class to color an entity
 */
@Value
public class EntityColorData implements EntityData {
    public static final int DATA_PARAMETER_ID = 23;
    public static final EntityColorData DEFAULT = new EntityColorData(-1, -1, -1);

    private final int r;
    private final int g;
    private final int b;

    @Override
    public boolean shouldApply() {
        // DEFAULT therefore fails this check, so its serializer sends only a false flag.
        return r != -1 && g != -1 && b != -1;
    }

    @Override
    public void write(final ByteBuf buf) {
        UtilNetty.writeVarInt(buf, r);
        UtilNetty.writeVarInt(buf, g);
        UtilNetty.writeVarInt(buf, b);
    }
}
