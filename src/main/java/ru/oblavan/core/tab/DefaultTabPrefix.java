/*
 * Prefix component showing the best permission group's prefix in its prefix colour, or null when
 * that prefix is empty. Its ordering value is 65534 minus the group priority, so priority 10
 * yields 65524.
 */
package ru.oblavan.core.tab;

import net.md_5.bungee.api.chat.TextComponent;

import ru.oblavan.core.permissions.IPermissionService;
import ru.oblavan.core.text.TextFormat;

public final class DefaultTabPrefix extends TabTextComponent {
    public DefaultTabPrefix() {
        super(500, TextFormat.NONE, null, uuid -> IPermissionService.get()
                .getBestGroup(uuid)
                .thenApply(group -> {
                    String prefix = group.getPrefix();
                    return prefix.isEmpty() ? null : TextComponent.fromLegacyText(group.getPrefixColor() + prefix);
                }),
                uuid -> IPermissionService.get().getBestGroup(uuid).thenApply(group -> 65534 - group.getPriority()));
    }

}
