// Stand-in for the Bukkit API type org.bukkit.event.world.WorldLoadEvent, written from the plug-in's calls.
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Extends Event directly; in Bukkit it extends WorldEvent, which supplies getWorld.
 */
public class WorldLoadEvent extends Event {

    private static final HandlerList handlers = new HandlerList();

    private final World world;

    public WorldLoadEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
