/*
 * Cancellable base event for a player UUID and name, with Load and Unload as its two subtypes.
 * Handlers can set a cancel reason and report error strings. The error set is created on the first
 * error call, so getErrors returns null until then.
 */
package ru.oblavan.core.event;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import ru.oblavan.core.lib.BaseCancellable;

public abstract class AccountEvent extends BaseCancellable {

    private final UUID uuid;
    private final String playerName;
    private String cancelReason;
    private Set<String> errors;

    /**
     * Reads the field once into a local and creates the set on first use; duplicate messages
     * collapse because errors are kept in a HashSet.
     */
    public void error(String error) {
        Set<String> errors = this.errors;
        if (errors == null) this.errors = errors = new HashSet<>(2);
        errors.add(error);
    }

    protected AccountEvent(UUID uuid, String playerName) {
        this.uuid = uuid;
        this.playerName = playerName;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public Set<String> getErrors() {
        return errors;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public static final class Unload extends AccountEvent {
        public Unload(UUID uuid, String playerName) {
            super(uuid, playerName);
        }
    }

    public static final class Load extends AccountEvent {
        public Load(UUID uuid, String playerName) {
            super(uuid, playerName);
        }
    }

}
