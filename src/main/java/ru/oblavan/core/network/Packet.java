/*
 * A message that reads its fields from a ByteBuf and writes them to one.
 */
package ru.oblavan.core.network;

import io.netty.buffer.ByteBuf;

public interface Packet {

    void read(ByteBuf buf) throws Exception;

    void write(ByteBuf buf) throws Exception;

}
