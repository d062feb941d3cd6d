/*
 * Describes the host that the core runs on: a root logger, asynchronous lookups between names and
 * UUIDs, a scheduler, the bind address, and properties inherited from IPropertiesContainer. By
 * default the bind host is not trusted, fallback is supported and the type is "UNKNOWN".
 */
package ru.oblavan.core;

import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Logger;

public interface IPlatform extends IPropertiesContainer {

    /**
     * @return Инстанс IPlatform текущего сервиса
     */
    static IPlatform get() {
        // Null until CoreApi.init has been given a platform.
        return CoreApi.get().getPlatform();
    }

    Logger getRootLogger();

    CompletableFuture<String> getNameByUuid(UUID uuid);

    CompletableFuture<UUID> getUuidByName(String name);

    IPlatformScheduler getScheduler();

    InetSocketAddress getBindAddress();

    default boolean shouldTrustBindHost() {
        return false;
    }

    default boolean supportsFallback() {
        return true;
    }

    default String type() {
        return "UNKNOWN";
    }

}
