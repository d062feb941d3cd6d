package ru.oblavan.core.chat;

import net.md_5.bungee.api.chat.TextComponent;

import ru.oblavan.core.permissions.IPermissionService;
import ru.oblavan.core.text.TextFormat;

/**
 * Добавляет префикс лучшей группы пользователя в префикс чата.
 * Если у группы префикс пустой, ничего не добавляется.
 */
public final class DefaultChatPrefix extends ChatTextComponent {

    public DefaultChatPrefix() {
        // When the group prefix is empty, the future completes with null rather than components.
        // Otherwise the prefix colour is prepended before legacy parsing.
        super(500, TextFormat.NONE, null, uuid -> IPermissionService.get().getBestGroup(uuid).thenApply(group -> {
            final String prefix = group.getPrefix();
            return prefix.isEmpty() ? null : TextComponent.fromLegacyText(group.getPrefixColor() + prefix);
        }));
    }
}
