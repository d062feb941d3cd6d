// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.DataWatcher, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An entity's synchronised data: values by key index. A key must be registered before it is set.
 */
public class DataWatcher {

    private final Entity entity;
    private final Map<Integer, Item<?>> entries = new ConcurrentHashMap<>();
    private volatile boolean dirty;

    public DataWatcher(Entity entity) {
        this.entity = entity;
    }

    /**
     * @throws IllegalArgumentException if the key's index is already registered
     */
    public <T> void register(DataWatcherObject<T> key, T value) {
        int id = key.a();
        if (id > 254) {
            throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        }
        if (entries.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        }
        if (DataWatcherRegistry.b(key.b()) < 0) {
            throw new IllegalArgumentException("Unregistered serializer " + key.b() + " for " + id + "!");
        }
        entries.put(id, new Item<>(key, value));
    }

    public <T> void registerObject(DataWatcherObject<T> key, T value) {
        register(key, value);
    }

    /**
     * @throws IllegalArgumentException if the key is not registered
     */
    public <T> T get(DataWatcherObject<T> key) {
        return item(key).b();
    }

    /**
     * Stores the value and marks the entry dirty when it changed.
     *
     * @throws IllegalArgumentException if the key is not registered
     */
    public <T> void set(DataWatcherObject<T> key, T value) {
        Item<T> item = item(key);
        if (!java.util.Objects.equals(value, item.b())) {
            item.a(value);
            item.a(true);
            dirty = true;
        }
    }

    /**
     * The entries set since the last call, now marked clean; null when none was.
     */
    public List<Item<?>> b() {
        if (!dirty) {
            return null;
        }
        dirty = false;
        List<Item<?>> list = new ArrayList<>();
        for (Item<?> item : entries.values()) {
            if (item.c()) {
                item.a(false);
                list.add(item);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private <T> Item<T> item(DataWatcherObject<T> key) {
        Item<T> item = (Item<T>) entries.get(key.a());
        if (item == null) {
            throw new IllegalArgumentException("Data value id not found: " + key.a() + " for " + entity);
        }
        return item;
    }

    public static class Item<T> {

        private final DataWatcherObject<T> a;
        private T b;
        private boolean c;

        public Item(DataWatcherObject<T> key, T value) {
            this.a = key;
            this.b = value;
            this.c = true;
        }

        public DataWatcherObject<T> a() {
            return a;
        }

        public void a(T value) {
            this.b = value;
        }

        public T b() {
            return b;
        }

        public boolean c() {
            return c;
        }

        public void a(boolean dirty) {
            this.c = dirty;
        }
    }
}
