package ru.oblavan.core.internal;

import io.netty.buffer.ByteBuf;

/**
 * A payload that reads itself from and writes itself to a Netty buffer.
 */
public interface ICustomPacket {

    void read(ByteBuf buf) throws Exception;

    void write(ByteBuf buf) throws Exception;

}
