/*
 * Immutable event object carrying a single player UUID and no other state.
 */
package ru.oblavan.core.event;

import java.util.UUID;

public final class AdminUtilsDataChangedEvent {
    private final UUID player;

    public AdminUtilsDataChangedEvent(UUID player) {
        this.player = player;
    }

    public UUID getPlayer() {
        return player;
    }
}
