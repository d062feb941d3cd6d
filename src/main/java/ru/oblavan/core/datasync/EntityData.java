package ru.oblavan.core.datasync;

import io.netty.buffer.ByteBuf;

/**
 * Datasync class. Used in the "DataReader" and "DataSerializer" interfaces to apply entity's changes.
 */
public interface EntityData {

    /**
     * When false, the serializer writes only an absent flag and never calls write().
     */
    boolean shouldApply();

    /**
     * Пишет данные в буфер
     */
    void write(ByteBuf buf);

}
