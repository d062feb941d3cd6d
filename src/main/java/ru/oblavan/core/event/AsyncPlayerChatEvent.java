/*
 * Cancellable Bukkit player event that keeps the sender's original component message and a
 * recipient set, next to a message future that can be replaced. Listeners swap in a
 * CompletableFuture of components with setMessage; until one does, getMessage returns null.
 */
package ru.oblavan.core.event;

import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public final class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {
    /**
     * Bukkit finds listeners through the static getHandlerList, so it and getHandlers must return
     * this one shared list.
     */
    private static final HandlerList HANDLER_LIST = new HandlerList();

    private boolean cancelled;
    private final Set<Player> recipients;
    private final BaseComponent[] originalMessage;
    private CompletableFuture<BaseComponent[]> message;

    public AsyncPlayerChatEvent(Player who, BaseComponent[] message, Set<Player> recipients) {
        super(who);
        originalMessage = message;
        // The set is stored as passed, not copied, so changes made through getRecipients act on
        // the caller's set.
        this.recipients = recipients;
    }

    public HandlerList getHandlers() {
        return HANDLER_LIST;
    }

    public static HandlerList getHandlerList() {
        return HANDLER_LIST;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public Set<Player> getRecipients() {
        return recipients;
    }

    public BaseComponent[] getOriginalMessage() {
        return originalMessage;
    }

    public CompletableFuture<BaseComponent[]> getMessage() {
        return message;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setMessage(CompletableFuture<BaseComponent[]> message) {
        this.message = message;
    }
}
