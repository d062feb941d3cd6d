/*
 * Builds the watcher keys for four custom types during class initialization, each by registering a
 * wrapped serializer under its fixed id and taking a key with that same id. register() then
 * attaches DatasyncWorldAccess to each loaded world and to every world loaded later, so entities
 * receive those keys. unregister() removes only the load listener and leaves injected worlds as
 * they are.
 */
package ru.oblavan.core.datasync;

import net.minecraft.server.v1_12_R1.DataWatcherObject;
import net.minecraft.server.v1_12_R1.DataWatcherRegistry;
import net.minecraft.server.v1_12_R1.PacketDataSerializer;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldLoadEvent;

import ru.oblavan.core.IServerPlatform;

/**
 * API for detecting and working with all current Key parameters
 */
public final class EntityDataParameters {

    /**
     * Empty listener that serves only as the handle that both register() and unregister() refer
     * to.
     */
    private static final Listener LISTENER = new Listener() {};

    /**
     * Entity size settings
     */
    public static final DataWatcherObject<EntityScaleData> SCALE_DATA =
            createKey(new CoreDataSerializer<>(DataSerializers.SCALE_SERIALIZER, EntityScaleData.DATA_PARAMETER_ID));

    /**
     * Dinnerbone flag
     */
    public static final DataWatcherObject<EntityDinnerboneData> DINNERBONE_DATA =
            createKey(new CoreDataSerializer<>(DataSerializers.DINNERBONE_SERIALIZER, EntityDinnerboneData.DATA_PARAMETER_ID));

    /**
     * Deadmau5 flag
     */
    public static final DataWatcherObject<EntityDeadmau5Data> DEADMAU5_DATA =
            createKey(new CoreDataSerializer<>(DataSerializers.DEADMAU5_SERIALIZER, EntityDeadmau5Data.DATA_PARAMETER_ID));

    /**
     * Sets the entity color
     */
    public static final DataWatcherObject<EntityColorData> COLOR_DATA =
            createKey(new CoreDataSerializer<>(DataSerializers.COLOR_SERIALIZER, EntityColorData.DATA_PARAMETER_ID));

    /**
     * Registers the world load listener and injects into already loaded worlds
     */
    public static void register() {
        IServerPlatform.get()
                .getPlatformEventExecutor()
                .registerListener(WorldLoadEvent.class, LISTENER, e -> inject(e.getWorld()), EventPriority.NORMAL, true);
        // Worlds loaded before this call fire no load event, so they are injected directly.
        for (final World w : Bukkit.getWorlds()) {
            inject(w);
        }
    }

    /**
     * Unregisters the world load listener
     */
    public static void unregister() {
        HandlerList.unregisterAll(LISTENER);
    }

    /**
     * Requires a CraftBukkit world, since the cast fails otherwise.
     */
    private static void inject(final World w) {
        ((CraftWorld) w).getHandle().addIWorldAccess(new DatasyncWorldAccess());
    }

    /**
     * Passes the serializer and its id to DataWatcherRegistry, then gets the key from
     * CoreDataSerializer.a(int), so key and serializer share one id; the color key, for instance,
     * uses 23 for both.
     */
    private static <T> DataWatcherObject<T> createKey(final CoreDataSerializer<T> serializer) {
        DataWatcherRegistry.o.a(serializer, serializer.getId());
        return serializer.a(serializer.getId());
    }

    private EntityDataParameters() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Adapts a core DataSerializer to the game's serializer interface: the a overloads forward
     * writing, reading and copying to it, and a(int) creates a DataWatcherObject bound to this
     * adapter.
     */
    private static class CoreDataSerializer<T> implements IDataSerializer<T> {
        private final DataSerializer<T> coreSerializer;
        private final int id;

        private CoreDataSerializer(final DataSerializer<T> coreSerializer, final int id) {
            this.coreSerializer = coreSerializer;
            this.id = id;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public void a(final PacketDataSerializer buf, final T value) {
            coreSerializer.write(buf, value);
        }

        @Override
        public T a(final PacketDataSerializer buf) {
            return coreSerializer.read(buf);
        }

        @Override
        public DataWatcherObject<T> a(final int id) {
            return new DataWatcherObject<>(id, this);
        }

        @Override
        public T a(final T value) {
            return coreSerializer.copy(value);
        }
    }

}
