package ru.oblavan.core.chat;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.md_5.bungee.api.chat.BaseComponent;

/**
 * Форматер текста в чате, который отдаёт готовые компоненты.
 */
@FunctionalInterface
public interface IChatTextFormatter {

    /**
     * Produces the components asynchronously for the user given by uuid.
     */
    CompletableFuture<BaseComponent[]> format(final UUID uuid, final ChatContext context);
}
