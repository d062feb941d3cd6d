/*
 * Payload-free flag; write adds nothing, so only the serializer's boolean marker carries it, and a
 * true marker reads back as a new instance.
 */
package ru.oblavan.core.datasync;

import io.netty.buffer.ByteBuf;

import lombok.Value;

/**
 * Datasync class for the dinnerbone flag
 */
@Value
public class EntityDinnerboneData implements EntityData {
    public static final int DATA_PARAMETER_ID = 21;

    private final boolean dinnerbone;

    @Override
    public boolean shouldApply() {
        return dinnerbone;
    }

    @Override
    public void write(final ByteBuf buf) {

    }
}
