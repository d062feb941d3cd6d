/*
 * Contract for a message that fills itself from a Netty buffer in read and writes itself into one
 * in write.
 */
package ru.oblavan.core.net;

import io.netty.buffer.ByteBuf;

public interface Packet {
    
    void read(ByteBuf buf) throws Exception;
    
    void write(ByteBuf buf) throws Exception;
    
}
