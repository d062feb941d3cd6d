// Stand-in for the Bukkit API type org.bukkit.event.player.PlayerResourcePackStatusEvent, written from the plug-in's calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerResourcePackStatusEvent extends PlayerEvent {

    private static final HandlerList handlers = new HandlerList();

    private final Status status;

    public PlayerResourcePackStatusEvent(Player who, Status resourcePackStatus) {
        super(who);
        this.status = resourcePackStatus;
    }

    public Status getStatus() {
        return status;
    }

    public enum Status {
        SUCCESSFULLY_LOADED,
        DECLINED,
        FAILED_DOWNLOAD,
        ACCEPTED
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
