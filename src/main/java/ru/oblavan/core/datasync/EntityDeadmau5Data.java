/*
 * Payload-free flag: shouldApply returns it, so only the serializer's boolean marker travels, and
 * true is read back as a new instance.
 */
package ru.oblavan.core.datasync;

import io.netty.buffer.ByteBuf;

import lombok.Value;

/**
 * Datasync class for the deadmau5 flag
 */
@Value
public class EntityDeadmau5Data implements EntityData {
    public static final int DATA_PARAMETER_ID = 22;

    private final boolean deadmau5;

    @Override
    public boolean shouldApply() {
        return deadmau5;
    }

    @Override
    public void write(final ByteBuf buf) {
    }
}
