package ru.oblavan.core.message;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import lombok.Value;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

/**
 * <p>Объект класса описывает сообщение для определённых игроков.</p>
 *
 * @see IMessageService#sendMessage(Message)
 */
@Value
public class Message {

    /**
     * A mutable copy of the given list, so a service may take out the players it served itself.
     */
    Set<UUID> players;
    ChatMessageType type;
    BaseComponent[] message;
    String tag;

    /**
     * The text may hold legacy § codes; it is turned into components here.
     */
    public Message(List<UUID> players, ChatMessageType type, String message, String tag) {
        this.players = new HashSet<>(players);
        this.type = type;
        this.message = TextComponent.fromLegacyText(message);
        this.tag = tag;
    }

}
