/*
 * A prioritized text component that pairs a recipient filter with an asynchronous transformer. The
 * transformer produces components for a player and chat context, and apply wraps them in this
 * component's TextFormat. One constructor accepts a transformer that takes only the UUID and
 * adapts it by ignoring the context.
 */
package ru.oblavan.core.chat;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Function;

import net.md_5.bungee.api.chat.BaseComponent;

import ru.oblavan.core.text.AbstractTextComponent;
import ru.oblavan.core.text.TextFormat;

public class ChatTextComponent extends AbstractTextComponent implements IChatTextComponent {

    private final BiPredicate<UUID, ChatContext> filter;
    private final BiFunction<UUID, ChatContext, CompletableFuture<BaseComponent[]>> transformer;

    public ChatTextComponent(
            int priority,
            TextFormat textFormat,
            BiPredicate<UUID, ChatContext> filter,
            Function<UUID, CompletableFuture<BaseComponent[]>> transformer
    ) {
        super(priority, textFormat);
        this.filter = filter;
        // Wraps the UUID-only function so that both constructors store the same two-argument
        // shape.
        this.transformer = (uuid, __) -> transformer.apply(uuid);
    }

    public ChatTextComponent(
            int priority,
            TextFormat textFormat,
            BiPredicate<UUID, ChatContext> filter,
            BiFunction<UUID, ChatContext, CompletableFuture<BaseComponent[]>> transformer
    ) {
        super(priority, textFormat);
        this.filter = filter;
        this.transformer = transformer;
    }

    @Override
    public CompletableFuture<BaseComponent[]> apply(UUID uuid, ChatContext context) {
        // A null component array passes through unwrapped; a failed transformer future makes the
        // returned future fail as well.
        return transformer.apply(uuid, context)
                .thenApply(components -> components == null
                        ? null
                        : getTextFormat().wrap(components)
                );
    }

    public BiPredicate<UUID, ChatContext> getFilter() {
        return this.filter;
    }
}
