// Stand-in for the CraftBukkit type org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity, written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.v1_12_R1.EntityAreaEffectCloud;
import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.WorldServer;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * The API view of a server entity.
 */
public abstract class CraftEntity implements Entity {

    public final CraftServer server;
    protected net.minecraft.server.v1_12_R1.Entity entity;

    public CraftEntity(CraftServer server, net.minecraft.server.v1_12_R1.Entity entity) {
        this.server = server;
        this.entity = entity;
    }

    /**
     * The API class for a server entity.
     */
    public static CraftEntity getEntity(CraftServer server, net.minecraft.server.v1_12_R1.Entity entity) {
        if (entity instanceof EntityPlayer) {
            return new CraftPlayer(server, (EntityPlayer) entity);
        }
        if (entity instanceof EntityAreaEffectCloud) {
            return new CraftAreaEffectCloud(server, (EntityAreaEffectCloud) entity);
        }
        // Only players and area effect clouds are mapped here, so any other entity reaches this
        // error; CraftBukkit maps each entity type to its own class.
        throw new AssertionError("Unknown entity " + (entity == null ? null : entity.getClass()));
    }

    public net.minecraft.server.v1_12_R1.Entity getHandle() {
        return entity;
    }

    @Override
    public Location getLocation() {
        return new Location(getWorld(), entity.locX, entity.locY, entity.locZ, entity.yaw, entity.pitch);
    }

    @Override
    public World getWorld() {
        return entity.world.getWorld();
    }

    @Override
    public boolean teleport(Location location) {
        return teleport(location, PlayerTeleportEvent.TeleportCause.PLUGIN);
    }

    /**
     * Moves the entity; into another world too. Riders and ridden entities cannot teleport.
     */
    @Override
    public boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause) {
        // An entity riding another is refused here; CraftBukkit dismounts it and then teleports
        // it. Both refuse an entity that carries passengers or is dead.
        if (entity.getVehicle() != null || !entity.passengers.isEmpty() || entity.dead) {
            return false;
        }
        WorldServer target = ((CraftWorld) location.getWorld()).getHandle();
        if (target != entity.world) {
            entity.world.removeEntity(entity);
            entity.setLocation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
            target.moveIn(entity);
        } else {
            entity.setLocation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
        }
        return true;
    }

    @Override
    public boolean teleport(Entity destination, PlayerTeleportEvent.TeleportCause cause) {
        return teleport(destination.getLocation(), cause);
    }

    @Override
    public int getEntityId() {
        return entity.getId();
    }

    @Override
    public UUID getUniqueId() {
        return entity.getUniqueID();
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public void remove() {
        // The entity leaves its world at once here; CraftBukkit marks it dead, and the world drops
        // it later.
        entity.world.removeEntity(entity);
    }

    @Override
    public boolean isDead() {
        return !entity.isAlive();
    }

    @Override
    public boolean isValid() {
        return entity.isAlive() && entity.world.entityList.contains(entity);
    }

    @Override
    public List<Entity> getPassengers() {
        List<Entity> passengers = new ArrayList<>();
        for (net.minecraft.server.v1_12_R1.Entity passenger : entity.passengers) {
            passengers.add(passenger.getBukkitEntity());
        }
        return passengers;
    }

    @Override
    public boolean addPassenger(Entity passenger) {
        return ((CraftEntity) passenger).getHandle().startRiding(entity);
    }

    @Override
    public boolean removePassenger(Entity passenger) {
        net.minecraft.server.v1_12_R1.Entity handle = ((CraftEntity) passenger).getHandle();
        // A passenger of some other entity stays riding, and false comes back here; CraftBukkit
        // dismounts the given entity from whatever it rides and returns true.
        if (handle.getVehicle() != entity) {
            return false;
        }
        handle.stopRiding();
        return true;
    }

    @Override
    public boolean eject() {
        if (entity.passengers.isEmpty()) {
            return false;
        }
        entity.ejectPassengers();
        return true;
    }

    @Override
    public void setTicksLived(int value) {
        if (value <= 0) {
            throw new IllegalArgumentException("Age must be at least 1 tick");
        }
        entity.ticksLived = value;
    }

    @Override
    public int getTicksLived() {
        return entity.ticksLived;
    }

    /**
     * Null clears the name.
     */
    @Override
    public void setCustomName(String name) {
        entity.setCustomName(name == null ? "" : name);
    }

    @Override
    public String getCustomName() {
        String name = entity.getCustomName();
        return name == null || name.isEmpty() ? null : name;
    }

    @Override
    public void setCustomNameVisible(boolean flag) {
        entity.setCustomNameVisible(flag);
    }

    @Override
    public boolean isCustomNameVisible() {
        return entity.getCustomNameVisible();
    }

    @Override
    public void setSilent(boolean flag) {
        entity.setSilent(flag);
    }

    @Override
    public boolean isSilent() {
        return entity.isSilent();
    }

    @Override
    public void setInvulnerable(boolean flag) {
        entity.setInvulnerable(flag);
    }

    @Override
    public boolean isInvulnerable() {
        return entity.isInvulnerable();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CraftEntity && ((CraftEntity) obj).getEntityId() == getEntityId();
    }

    @Override
    public int hashCode() {
        return getEntityId();
    }
}
