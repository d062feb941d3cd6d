package ru.oblavan.core;

import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Logger;

/**
 * get() returns null until CoreApi.init has run.
 */
public interface IPlatform extends IPropertiesContainer {

    /**
     * Gets the platform the core api was initialized with
     */
    static IPlatform get() {
        return CoreApi.get().getPlatform();
    }

    /**
     * Platform logger
     */
    Logger getRootLogger();

    /**
     * Returns a completable instance, result of which is the user's nickname
     */
    CompletableFuture<String> getNameByUuid(UUID uuid);

    /**
     * Returns a completable instance, result of which is the user's uuid
     */
    CompletableFuture<UUID> getUuidByName(String name);

    /**
     * Returns scheduler wrapper
     */
    IPlatformScheduler getScheduler();

    /**
     * Returns the address the platform is bound to
     */
    InetSocketAddress getBindAddress();

    /**
     * Defaults are fallback supported and type "UNKNOWN" unless a platform overrides them.
     */
    default boolean supportsFallback() {
        return true;
    }

    default String type() {
        return "UNKNOWN";
    }
}
