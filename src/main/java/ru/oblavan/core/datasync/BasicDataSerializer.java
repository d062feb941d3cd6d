/*
 * Frames each value with a leading boolean: true followed by the value's own bytes when it is
 * non-null and shouldApply, otherwise just false. Reading returns the reader's default on false;
 * copy passes non-null values to the given function.
 */
package ru.oblavan.core.datasync;

import io.netty.buffer.ByteBuf;

import java.util.function.Function;

import lombok.RequiredArgsConstructor;

/**
 * Версия DataSerializer с шаблонной логикой
 */
@RequiredArgsConstructor
public final class BasicDataSerializer<T extends EntityData> implements DataSerializer<T> {
    private final DataReader<T> reader;
    private final Function<T, T> copy;

    @Override
    public void write(final ByteBuf buf, final T data) {
        if (data != null && data.shouldApply()) {
            buf.writeBoolean(true);
            data.write(buf);
        } else {
            buf.writeBoolean(false);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public T read(final ByteBuf buf) {
        return !buf.readBoolean() ? reader.defaultValue() : reader.read(buf);
    }

    @Override
    public T copy(final T original) {
        return original == null ? null : copy.apply(original);
    }
}
