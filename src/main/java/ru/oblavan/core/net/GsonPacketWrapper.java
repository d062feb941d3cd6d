/*
 * Carries any object as a Packet by encoding it as UTF-8 JSON through GlobalSerializers with a
 * fixed Type, and supplier gives factories suited to a registry.
 */
package ru.oblavan.core.net;

import io.netty.buffer.ByteBuf;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import ru.oblavan.core.GlobalSerializers;

/**
 * Equality and hash use only type, so two wrappers for the same type are equal whatever they hold.
 */
@RequiredArgsConstructor @EqualsAndHashCode(of = "type")
public class GsonPacketWrapper<T> implements Packet {

    private final Type type;

    @Getter
    protected T unwrapped;

    @Override
    public void read(ByteBuf buf) throws Exception {
        // Takes every readable byte as the JSON text, trimmed of surrounding whitespace; the next
        // line then marks them all consumed.
        unwrapped = GlobalSerializers.fromJson(buf.toString(buf.readerIndex(), buf.readableBytes(), StandardCharsets.UTF_8).trim(), type);
        buf.readerIndex(buf.writerIndex());
    }

    @Override
    public void write(ByteBuf buf) throws Exception {
        // No length prefix is written, because read takes the whole remainder of its buffer.
        byte[] wrapped = GlobalSerializers.toJson(unwrapped, type).getBytes(StandardCharsets.UTF_8);
        buf.writeBytes(wrapped);
    }

    public static <T> Supplier<GsonPacketWrapper<T>> supplier(Class<T> type) {
        return () -> new GsonPacketWrapper<>(type);
    }

}
