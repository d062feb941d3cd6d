// Stand-in for the Bukkit API type org.bukkit.event.entity.FoodLevelChangeEvent, written from the plug-in's calls.
package org.bukkit.event.entity;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class FoodLevelChangeEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private final HumanEntity entity;
    private int level;
    private boolean cancel;

    public FoodLevelChangeEvent(HumanEntity what, int level) {
        this.entity = what;
        this.level = level;
    }

    public HumanEntity getEntity() {
        return entity;
    }

    public int getFoodLevel() {
        return level;
    }

    public void setFoodLevel(int level) {
        this.level = Math.max(0, Math.min(20, level));
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
