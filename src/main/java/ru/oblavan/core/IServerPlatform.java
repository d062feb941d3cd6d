package ru.oblavan.core;

import java.util.Set;
import java.util.UUID;

public interface IServerPlatform extends IPlatform {

    /**
     * Throws ClassCastException when the initialized platform is not a server platform. Before
     * init it returns null.
     */
    static IServerPlatform get() {
        return (IServerPlatform) IPlatform.get();
    }

    /**
     * Returns a set containing users' nicknames
     */
    Set<String> getOnlineNames();

    /**
     * Returns a set containing users' uuids
     */
    Set<UUID> getOnlineUuids();

    /**
     * Returns user's uuid by their nickname
     */
    UUID getOnlineUuid(String name);

    /**
     * Returns the maximum number of players on server
     */
    int getMaxPlayersCount();

    <E, O, L> IPlatformEventExecutor<E, O, L> getPlatformEventExecutor();
}
