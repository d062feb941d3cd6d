// Stand-in for the Paper API type com.destroystokyo.paper.event.player.PlayerInitialSpawnEvent, written from the plug-in's calls.
package com.destroystokyo.paper.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Fired as a player joins, before PlayerJoinEvent; the spawn location may be changed.
 */
public class PlayerInitialSpawnEvent extends PlayerEvent {

    private static final HandlerList handlers = new HandlerList();

    private Location spawnLocation;

    public PlayerInitialSpawnEvent(Player player, Location spawnLocation) {
        super(player);
        this.spawnLocation = spawnLocation;
    }

    public Location getSpawnLocation() {
        return spawnLocation;
    }

    public void setSpawnLocation(Location spawnLocation) {
        this.spawnLocation = spawnLocation;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
