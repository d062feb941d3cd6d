/*
 * Carries one value of a given type as a JSON string: read parses the string into unwrapped
 * through GlobalSerializers, and write serializes unwrapped with the same type.
 */
package ru.oblavan.core.network;

import io.netty.buffer.ByteBuf;

import java.lang.reflect.Type;
import java.util.function.Supplier;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.util.UtilNetty;

@EqualsAndHashCode
public class VarintGsonPacketWrapper<T> implements Packet {

	private final Type type;

	@Getter
	protected T unwrapped;

	@Override
	public void read(ByteBuf buf) throws Exception {
		unwrapped = GlobalSerializers.fromJson(UtilNetty.readString(buf, Short.MAX_VALUE).trim(), type);
		// Moving the reader index to the end skips any bytes left after the string.
		buf.readerIndex(buf.writerIndex());
	}

	@Override
	public void write(ByteBuf buf) throws Exception {
		String wrapped = GlobalSerializers.toJson(unwrapped, type);
		UtilNetty.writeString(buf, wrapped);
	}

	/**
	 * Suits the registry's register method, since each get builds a new wrapper for the class.
	 */
	public static <T> Supplier<VarintGsonPacketWrapper<T>> supplier(Class<T> type) {
		return () -> new VarintGsonPacketWrapper<>(type);
	}

	public VarintGsonPacketWrapper(Type type) {
		this.type = type;
	}

}
