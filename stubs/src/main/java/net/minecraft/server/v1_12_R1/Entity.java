// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.Entity, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;

/**
 * Anything in a world: its id, position, riders and synchronised data.
 */
public abstract class Entity {

    private static final AtomicInteger entityCount = new AtomicInteger();

    /**
     * The custom name shown above the entity.
     */
    public static final DataWatcherObject<String> aB = new DataWatcherObject<>(2, DataWatcherRegistry.d);
    /**
     * Whether the custom name always shows.
     */
    public static final DataWatcherObject<Boolean> aC = new DataWatcherObject<>(3, DataWatcherRegistry.h);
    /**
     * Whether the entity makes no sound.
     */
    public static final DataWatcherObject<Boolean> aD = new DataWatcherObject<>(4, DataWatcherRegistry.h);

    private final int id = entityCount.incrementAndGet();
    protected UUID uniqueID = UUID.randomUUID();
    public World world;
    public double locX;
    public double locY;
    public double locZ;
    public float yaw;
    public float pitch;
    public final List<Entity> passengers = new CopyOnWriteArrayList<>();
    private Entity vehicle;
    public boolean dead;
    public int ticksLived;
    private boolean invulnerable;
    public final DataWatcher datawatcher;
    protected CraftEntity bukkitEntity;

    /**
     * Only indices 2, 3 and 4 are registered here; the server also registers the flags byte at 0,
     * the air supply at 1 and no-gravity at 5, so get or set on those keys throws in this stub.
     */
    public Entity(World world) {
        this.world = world;
        this.datawatcher = new DataWatcher(this);
        this.datawatcher.register(aB, "");
        this.datawatcher.register(aC, false);
        this.datawatcher.register(aD, false);
    }

    public int getId() {
        return id;
    }

    public UUID getUniqueID() {
        return uniqueID;
    }

    public DataWatcher getDataWatcher() {
        return datawatcher;
    }

    public void setLocation(double x, double y, double z, float yaw, float pitch) {
        this.locX = x;
        this.locY = y;
        this.locZ = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public String getCustomName() {
        return datawatcher.get(aB);
    }

    public void setCustomName(String name) {
        datawatcher.set(aB, name.length() > 256 ? name.substring(0, 256) : name);
    }

    public boolean hasCustomName() {
        return !datawatcher.get(aB).isEmpty();
    }

    public boolean getCustomNameVisible() {
        return datawatcher.get(aC);
    }

    public void setCustomNameVisible(boolean flag) {
        datawatcher.set(aC, flag);
    }

    public boolean isSilent() {
        return datawatcher.get(aD);
    }

    public void setSilent(boolean flag) {
        datawatcher.set(aD, flag);
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean flag) {
        this.invulnerable = flag;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    /**
     * Mounts this entity on the vehicle, leaving any vehicle it rode before.
     */
    public boolean startRiding(Entity vehicle) {
        // This stub fires no mount event and accepts a vehicle that already rides this entity,
        // directly or through other riders; the server refuses such a vehicle and fires
        // cancellable mount events.
        if (vehicle == this || vehicle == null) {
            return false;
        }
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        Entity vehicle = this.vehicle;
        if (vehicle != null) {
            this.vehicle = null;
            vehicle.passengers.remove(this);
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : passengers) {
            passenger.stopRiding();
        }
    }

    public void die() {
        this.dead = true;
    }

    public boolean isAlive() {
        return !dead;
    }

    /**
     * The API object of this entity, made once.
     */
    public CraftEntity getBukkitEntity() {
        if (bukkitEntity == null) {
            bukkitEntity = CraftEntity.getEntity(world.getServer(), this);
        }
        return bukkitEntity;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + (hasCustomName() ? getCustomName() : "") + "/" + id + ", x=" + locX + ", y=" + locY + ", z=" + locZ + "]";
    }
}
