/*
 * Implements PacketRegistry with two maps per ProtocolState, one from id to supplier for decoding
 * and one from class to id for encoding. register fills both, and mapCreator builds each inner map
 * the first time a state is seen, so the caller picks the map kind.
 */
package ru.oblavan.core.net;

import java.util.Map;
import java.util.function.Supplier;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class StandardPacketRegistry<ID> implements PacketRegistry<ID> {
    
    private final Map<ProtocolState, Map<ID, Supplier<? extends Packet>>> packetMapping;
    
    private final Map<ProtocolState, Map<Class<? extends Packet>, ID>> idMapping;
    private final Supplier<Map<?, ?>> mapCreator;
    
    @Override
    public <T extends Packet> void register(ProtocolState state, ID id, Class<T> type, Supplier<T> supplier) {
        // Reusing an id replaces its supplier, but the class registered earlier under that id
        // keeps its own id entry.
        packetMapping.computeIfAbsent(state, k -> (Map<ID, Supplier<? extends Packet>>) mapCreator.get()).put(id, supplier);
        idMapping.computeIfAbsent(state, k -> (Map<Class<? extends Packet>, ID>) mapCreator.get()).put(type, id);
    }
    
    @Override
    public ID getPacketId(ProtocolState state, Class<? extends Packet> packet) {
        Map<Class<? extends Packet>, ID> map = idMapping.get(state);
        // The assert runs only with assertions enabled; otherwise an unknown state fails with
        // NullPointerException on the next line.
        assert map != null : "invalid protocol";
    
        // Returns null for a class not registered under this state.
        return map.get(packet);
    }
    
    @Override
    public Packet createPacket(ProtocolState state, ID id) {
        Map<ID, Supplier<? extends Packet>> map = packetMapping.get(state);
        assert map != null : "invalid protocol";
        Supplier<? extends Packet> supplier = map.get(id);
        // Without assertions enabled, an unknown id fails with NullPointerException at
        // supplier.get.
        assert supplier != null : "bad pcket id " + id;
        return supplier.get();
    }
    
}
