/*
 * Factories for packets keyed by protocol state and id, with a lookup of the ids registered for
 * each state.
 */
package ru.oblavan.core.network;

import java.util.Set;
import java.util.function.Supplier;

public interface PacketRegistry<ID> {

    <T extends Packet> void register(ProtocolState state, ID id, Supplier<T> packetSupplier);

    Packet createPacket(ProtocolState state, ID id);

    Set<ID> ids(ProtocolState state);

}
