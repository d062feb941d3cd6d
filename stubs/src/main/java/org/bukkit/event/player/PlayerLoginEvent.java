// Stand-in for the Bukkit API type org.bukkit.event.player.PlayerLoginEvent, written from the plug-in's calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Fired on the main thread before the player is added to the world; a result other than ALLOWED
 * turns the player away with the kick message.
 */
public class PlayerLoginEvent extends PlayerEvent {

    private static final HandlerList handlers = new HandlerList();

    private final String hostname;
    private Result result = Result.ALLOWED;
    private String message = "";

    public PlayerLoginEvent(Player player, String hostname, Result result, String message) {
        super(player);
        this.hostname = hostname;
        this.result = result;
        this.message = message;
    }

    public String getHostname() {
        return hostname;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public String getKickMessage() {
        return message;
    }

    public void setKickMessage(String message) {
        this.message = message;
    }

    public void allow() {
        result = Result.ALLOWED;
        message = "";
    }

    public void disallow(Result result, String message) {
        this.result = result;
        this.message = message;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public enum Result {
        ALLOWED,
        KICK_FULL,
        KICK_BANNED,
        KICK_WHITELIST,
        KICK_OTHER
    }
}
