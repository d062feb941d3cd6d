// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.RegistryID, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Two-way map between objects and int ids.
 */
public class RegistryID<K> {

    private final Map<K, Integer> ids = new IdentityHashMap<>();
    private final Map<Integer, K> byId = new HashMap<>();

    public RegistryID(int initialCapacity) {
    }

    public synchronized void a(K key, int id) {
        ids.put(key, id);
        byId.put(id, key);
    }

    /**
     * The id of the key, or -1.
     */
    public synchronized int getId(K key) {
        Integer id = ids.get(key);
        return id == null ? -1 : id;
    }

    public synchronized K fromId(int id) {
        return byId.get(id);
    }

    public synchronized int b() {
        return ids.size();
    }
}
