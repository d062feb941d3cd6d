/*
 * Text component rendered asynchronously per player UUID, with an integer ordering value that is a
 * completed zero unless an implementation overrides it.
 */
package ru.oblavan.core.tab;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.md_5.bungee.api.chat.BaseComponent;

import ru.oblavan.core.text.ITextComponent;

public interface ITabTextComponent extends ITextComponent {

    CompletableFuture<BaseComponent[]> apply(UUID uuid);

    default CompletableFuture<Integer> getOrderingComponent(UUID uuid) {
        return CompletableFuture.completedFuture(0);
    }

}
