/*
 * Chat filter that decides, for each sender and recipient, whether a message is delivered, so
 * vanished senders stay silent to recipients without the see-vanished permission.
 */
package ru.oblavan.core.tide;

import java.util.UUID;

import ru.oblavan.core.chat.ChatContext;
import ru.oblavan.core.chat.IChatFilter;
import ru.oblavan.core.permissions.IPermissionService;

public final class TideChatFilter implements IChatFilter {

    private final IPermissionService permissionService;
    private final ITideService tideService;

    @Override
    public boolean test(UUID source, UUID target, ChatContext context) {
        // Passes when the sender is not vanished or the recipient may see vanished players; the
        // only blocked case is a vanished sender with a recipient lacking that permission.
        return !tideService.isVanished(source) || permissionService.hasPermission(target, ITideService.SEEVANISHED_PERMISSION);
    }

    public TideChatFilter(IPermissionService permissionService,
                          ITideService tideService) {
        this.permissionService = permissionService;
        this.tideService = tideService;
    }

}
