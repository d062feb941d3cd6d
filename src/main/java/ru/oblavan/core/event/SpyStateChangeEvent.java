/*
 * Cancellable event holding three UUIDs named player, from and to, all fixed at construction and
 * only read through getters.
 */
package ru.oblavan.core.event;

import java.util.UUID;

import ru.oblavan.core.lib.BaseCancellable;

public final class SpyStateChangeEvent extends BaseCancellable {
    private final UUID player, from, to;

    public SpyStateChangeEvent(UUID player, UUID from, UUID to) {
        this.player = player;
        this.from = from;
        this.to = to;
    }

    public UUID getPlayer() {
        return player;
    }

    public UUID getFrom() {
        return from;
    }

    public UUID getTo() {
        return to;
    }
}
