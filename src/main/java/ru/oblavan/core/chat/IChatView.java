/*
 * Contract for one chat view's presentation and rules: how a sender's header and message colour
 * are produced asynchronously, per-player cooldowns, a silence switch, and recipient filters that
 * narrow who receives a message. Implementations may refuse some setters, as the constant view
 * refuses setFormatter.
 */
package ru.oblavan.core.chat;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.md_5.bungee.api.chat.BaseComponent;

public interface IChatView {

    void setFormatter(IChatTextFormatter formatter);

    void setCooldown(int cooldown);

    boolean isOnCooldown(UUID uuid);

    void setSilenced(boolean silenced);

    void setOnCooldown(UUID uuid);

    void resetCooldown(UUID uuid);

    int getCooldown();

    boolean isSilenced();

    CompletableFuture<BaseComponent> getFormattedComponent(UUID uuid, ChatContext context);

    CompletableFuture<String> getMessageColorFor(UUID uuid);

    void setMessageColor(Function<UUID, CompletableFuture<String>> messageColor);

    void addFilter(IChatFilter filter);

    void removeFilter(IChatFilter filter);

    CompletableFuture<BaseComponent[]> format(UUID uuid, String text);

    Set<UUID> filter(UUID uuid, ChatContext context);
}
