package ru.oblavan.core.datasync;

import io.netty.buffer.ByteBuf;

import java.util.function.Function;

/**
 * Класс чтения без управления буфером.
 */
public interface DataReader<T> {

    /**
     * Reads only the payload after the presence flag, so it must consume exactly the bytes that
     * EntityData.write produced.
     */
    T read(ByteBuf buf);

    /**
     * @return default value
     */
    T defaultValue();

    /**
     * Реализация, которая просто передает функцию в read
     */
    static <T> DataReader<T> of(final Function<ByteBuf, T> reader, final T defaultValue) {
        // The same defaultValue instance is returned on every call.
        return new DataReader<T>() {
            @Override
            public T read(final ByteBuf buf) {
                return reader.apply(buf);
            }

            @Override
            public T defaultValue() {
                return defaultValue;
            }
        };
    }
}
