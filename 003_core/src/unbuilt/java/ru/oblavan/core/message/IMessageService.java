package ru.oblavan.core.message;

import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;
import ru.oblavan.core.realm.RealmId;

/**
 * Сервис для отправления сообщений в игру
 */
public interface IMessageService extends IService {
    /**
     * Looks up the registered service through CoreApi on every call rather than caching it.
     */
    static IMessageService get() {
        return CoreApi.get().getService(IMessageService.class);
    }

    /**
     * Отправить сообщение определённым игрокам
     *
     * @param players UUID игроков, которых надо уведомить
     * @param type    тип сообщения
     * @param message {@link BaseComponent} сообщения
     */
    void sendMessage(Set<UUID> players, ChatMessageType type, BaseComponent[] message);

    /**
     * Отправить сообщение в реалм
     *
     * @param realmId    ID реалма в который требуется отправить данное сообщение
     * @param permission если определено, то сообщение получат только те, кто имеет данное permission
     * @param type       тип сообщения
     * @param message    {@link BaseComponent} сообщения
     */
    void sendAnnouncement(RealmId realmId, String permission, ChatMessageType type, BaseComponent[] message);

    /**
     * fromLegacyText turns legacy section-sign colour and format codes into components before
     * delegating.
     */
    default void sendMessage(Set<UUID> players, ChatMessageType type, String message) {
        sendMessage(players, type, TextComponent.fromLegacyText(message));
    }

    /**
     * Same conversion as above; realmId and permission pass through unchanged.
     */
    default void sendAnnouncement(RealmId realmId, String permission, ChatMessageType type, String message) {
        sendAnnouncement(realmId, permission, type, TextComponent.fromLegacyText(message));
    }
}
