/*
 * Maps ids to packet factories and packet classes back to ids, with each mapping kept apart per
 * protocol state.
 */
package ru.oblavan.core.net;

import java.util.function.Supplier;

public interface PacketRegistry<ID> {
    
    <T extends Packet> void register(ProtocolState state, ID id, Class<T> type, Supplier<T> supplier);
    
    ID getPacketId(ProtocolState state, Class<? extends Packet> packet);
    
    Packet createPacket(ProtocolState state, ID id);
    
}
