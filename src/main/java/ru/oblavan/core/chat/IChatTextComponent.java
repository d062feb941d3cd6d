/*
 * A sortable text piece that asynchronously renders chat components for a player in a given chat
 * context.
 */
package ru.oblavan.core.chat;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.md_5.bungee.api.chat.BaseComponent;

import ru.oblavan.core.text.ITextComponent;

public interface IChatTextComponent extends ITextComponent {

    CompletableFuture<BaseComponent[]> apply(UUID uuid, ChatContext context);
}
