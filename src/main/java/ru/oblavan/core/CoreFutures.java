/*
 * Turns a UUID lookup that completes with null into the future that Futures.failed builds from an
 * IllegalArgumentException. A non-null UUID passes through unchanged, and an earlier failure of
 * the given future carries through thenCompose.
 */
package ru.oblavan.core;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import ru.oblavan.core.lib.Futures;

public final class CoreFutures {

    public static CompletableFuture<UUID> accountNotFound(CompletableFuture<UUID> future) {
        return future.thenCompose(uuid -> (uuid != null
                ? CompletableFuture.completedFuture(uuid)
                : Futures.failed(new IllegalArgumentException("Игрока не существует!")))
        );
    }

    private CoreFutures() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
