/*
 * Cancellable event holding a player UUID and a boolean newState, both fixed at construction and
 * only read through getters.
 */
package ru.oblavan.core.event;

import java.util.UUID;

import ru.oblavan.core.lib.BaseCancellable;

public final class VanishChangeEvent extends BaseCancellable {

    private final UUID player;
    private final boolean newState;

    public VanishChangeEvent(UUID player, boolean newState) {
        this.player = player;
        this.newState = newState;
    }

    public UUID getPlayer() {
        return player;
    }

    public boolean isNewState() {
        return newState;
    }
}
