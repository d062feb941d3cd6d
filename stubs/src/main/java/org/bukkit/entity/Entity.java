// Stand-in for the Bukkit API type org.bukkit.entity.Entity, written from the plug-in's calls.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.event.player.PlayerTeleportEvent;

public interface Entity {

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause);

    boolean teleport(Entity destination, PlayerTeleportEvent.TeleportCause cause);

    int getEntityId();

    UUID getUniqueId();

    Server getServer();

    void remove();

    boolean isDead();

    boolean isValid();

    List<Entity> getPassengers();

    boolean addPassenger(Entity passenger);

    boolean removePassenger(Entity passenger);

    boolean eject();

    void setTicksLived(int value);

    int getTicksLived();

    void setCustomName(String name);

    String getCustomName();

    void setCustomNameVisible(boolean flag);

    boolean isCustomNameVisible();

    void setSilent(boolean flag);

    boolean isSilent();

    void setInvulnerable(boolean flag);

    boolean isInvulnerable();
}
