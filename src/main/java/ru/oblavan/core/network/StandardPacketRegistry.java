/*
 * Keeps, for each protocol state, the packet IDs and the suppliers that build their packets, plus
 * a separate set of the IDs registered for that state. Inner maps and sets are made lazily from
 * mapCreator on a state's first registration.
 */
package ru.oblavan.core.network;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public final class StandardPacketRegistry<ID> implements PacketRegistry<ID> {

	private final Map<ProtocolState, Map<ID, Supplier<? extends Packet>>> packetMapping;
	private final Map<ProtocolState, Set<ID>> idMapping;
	private final Supplier<Map<?, ?>> mapCreator;

	@Override
	public <T extends Packet> void register(ProtocolState state, ID id, Supplier<T> supplier) {
		// A repeated ID replaces its supplier here, while the ID set below keeps only one entry
		// for it.
		packetMapping.computeIfAbsent(state, $ -> (Map<ID, Supplier<? extends Packet>>) mapCreator.get())
				.put(id, supplier);
		// Collections.newSetFromMap needs the map from mapCreator to be empty.
		idMapping.computeIfAbsent(state, $ -> Collections.newSetFromMap((Map) mapCreator.get()))
				.add(id);
	}

	@Override
	public Packet createPacket(ProtocolState state, ID id) {
		Map<ID, Supplier<? extends Packet>> map = packetMapping.get(state);
		if (map == null)
			return null;
		Supplier<? extends Packet> supplier = map.get(id);
		// Gives null when either the state or the ID was never registered.
		return supplier == null ? null : supplier.get();
	}

	@Override
	public Set<ID> ids(ProtocolState state) {
		// Returns the stored set itself, not a copy.
		return idMapping.getOrDefault(state, Collections.emptySet());
	}

	public StandardPacketRegistry(Map<ProtocolState, Map<ID, Supplier<? extends Packet>>> packetMapping,
			Map<ProtocolState, Set<ID>> idMapping, Supplier<Map<?, ?>> mapCreator) {
		this.packetMapping = packetMapping;
		this.idMapping = idMapping;
		this.mapCreator = mapCreator;
	}

}
