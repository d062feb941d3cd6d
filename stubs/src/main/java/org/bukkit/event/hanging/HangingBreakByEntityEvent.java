// Stand-in for the Bukkit API type org.bukkit.event.hanging.HangingBreakByEntityEvent, written from the plug-in's calls.
package org.bukkit.event.hanging;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Extends Event here, with no removal cause; in Bukkit it extends HangingBreakEvent and getEntity
 * gives a Hanging.
 */
public class HangingBreakByEntityEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private final Entity hanging;
    private final Entity remover;
    private boolean cancelled;

    public HangingBreakByEntityEvent(Entity hanging, Entity remover) {
        this.hanging = hanging;
        this.remover = remover;
    }

    public Entity getEntity() {
        return hanging;
    }

    public Entity getRemover() {
        return remover;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
