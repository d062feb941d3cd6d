/*
 * Turns a player UUID into components asynchronously; the ordering value is a completed zero
 * unless overridden.
 */
package ru.oblavan.core.tab;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.md_5.bungee.api.chat.BaseComponent;

@FunctionalInterface
public interface ITabTextFormatter {

    CompletableFuture<BaseComponent[]> format(UUID uuid);

    default CompletableFuture<Integer> getOrderingComponent(UUID uuid) {
        return CompletableFuture.completedFuture(0);
    }

}
