// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.IntHashMap, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values by int key.
 */
public class IntHashMap<V> {

    private final Map<Integer, V> map = new ConcurrentHashMap<>();

    /**
     * Null if the key is absent.
     */
    public V get(int key) {
        return map.get(key);
    }

    public boolean b(int key) {
        return map.containsKey(key);
    }

    public void a(int key, V value) {
        map.put(key, value);
    }

    public V d(int key) {
        return map.remove(key);
    }

    public void c() {
        map.clear();
    }
}
