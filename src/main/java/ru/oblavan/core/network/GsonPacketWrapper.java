/*
 * A Packet whose whole body is the UTF-8 JSON text of one object, converted through
 * GlobalSerializers with the Type given at construction. read decodes every readable byte into
 * unwrapped. write appends the JSON of unwrapped with no length prefix, so the packet's body ends
 * only where the frame ends.
 */
package ru.oblavan.core.network;

import io.netty.buffer.ByteBuf;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import ru.oblavan.core.GlobalSerializers;

@RequiredArgsConstructor
@EqualsAndHashCode(doNotUseGetters = true)
public class GsonPacketWrapper<T> implements Packet {

    private final Type type;
    @Getter
    protected T unwrapped;

    @Override
    public void read(ByteBuf buf) throws Exception {
        unwrapped = GlobalSerializers.fromJson(buf.toString(buf.readerIndex(), buf.readableBytes(), StandardCharsets.UTF_8).trim(), type);
        // Marks every byte as consumed, because toString reads the range without moving the reader
        // index.
        buf.readerIndex(buf.writerIndex());
    }

    @Override
    public void write(ByteBuf buf) throws Exception {
        byte[] wrapped = GlobalSerializers.toJson(unwrapped, type).getBytes(StandardCharsets.UTF_8);
        buf.writeBytes(wrapped);
    }

    public static <T> Supplier<GsonPacketWrapper<T>> supplier(Class<T> type) {
        return () -> new GsonPacketWrapper<>(type);
    }
}
