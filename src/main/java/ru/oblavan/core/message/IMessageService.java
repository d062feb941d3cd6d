package ru.oblavan.core.message;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

public interface IMessageService extends IService {
    /**
     * Resolves the implementation registered with CoreApi under this interface.
     */
    static IMessageService get() {
        return CoreApi.get().getService(IMessageService.class);
    }

    /**
     * Change public server chat for specified user.
     *
     * @param message Target chat message.
     * @see Message
     */
    void sendMessage(Message message);

    void sendMessage(Set<UUID> players, ChatMessageType type, BaseComponent[] message);

    default void sendMessage(Set<UUID> players, ChatMessageType type, String message) {
        sendMessage(players, type, TextComponent.fromLegacyText(message));
    }

    /**
     * Send announcement message to all active containers
     *
     * @param message Message
     */
    void sendAnnouncement(ServerAnnouncement message);

    /**
     * Send title to players list
     *
     * @param who     target players
     * @param title   title to send
     * @param service target service (may be {@code null})
     */
    void sendTitle(List<UUID> who, Title title, String service);

    /**
     * Send title to players list
     *
     * @param who   target players
     * @param title title to send
     */
    default void sendTitle(List<UUID> who, Title title) {
        // Passes a null service, which the three-argument form documents as allowed.
        sendTitle(who, title, null);
    }


}
