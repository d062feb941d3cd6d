package ru.oblavan.core.datasync;

import io.netty.buffer.ByteBuf;

/**
 * Serializer of datasync values.
 */
public interface DataSerializer<T> {

    /**
     * Writes the value of an object to the given buffer. Can use the
     * addition capabilities of the PacketBuffer over ByteBuf
     */
    void write(ByteBuf buf, T value);

    /**
     * Стандартный ридер
     */
    T read(ByteBuf buf);

    /**
     * Calls to a copy method for value to be transferred to the DataWatcher
     */
    T copy(T value);
}
