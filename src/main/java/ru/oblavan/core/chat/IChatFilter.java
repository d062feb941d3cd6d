/*
 * Decides per recipient whether a chat message from a source reaches a target. Filters combine
 * with short-circuit and/or, so the second filter runs only when the first does not settle the
 * result.
 */
package ru.oblavan.core.chat;

import java.util.UUID;

/**
 * Фильтр получателей сообщения в чате, см.
 * {@link IChatView#filter(UUID, ChatContext)}.
 */
@FunctionalInterface
public interface IChatFilter {

	IChatFilter TRUE = (source, target, context) -> true;

	boolean test(final UUID source, final UUID target, final ChatContext context);

	default IChatFilter and(final IChatFilter filter) {
		return (source, target, context) -> this.test(source, target, context) && filter.test(source, target, context);
	}

	default IChatFilter or(final IChatFilter filter) {
		return (source, target, context) -> this.test(source, target, context) || filter.test(source, target, context);
	}
}
