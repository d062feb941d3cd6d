package ru.oblavan.core.datasync;

import io.netty.buffer.ByteBuf;

import lombok.Value;

/**
 * Datasync class for the entity size on each axis
 */
@Value
public class EntityScaleData implements EntityData {
    public static final int DATA_PARAMETER_ID = 20;
    /**
     * Normal size; it is never sent.
     */
    public static final EntityScaleData DEFAULT = new EntityScaleData(1, 1, 1);

    private final double x;
    private final double y;
    private final double z;

    @Override
    public boolean shouldApply() {
        return x != 1 || y != 1 || z != 1;
    }

    @Override
    public void write(final ByteBuf buf) {
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
    }
}
