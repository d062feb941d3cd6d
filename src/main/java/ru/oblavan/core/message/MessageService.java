/*
 * Turns chat messages, titles and realm-wide announcements into network packages and writes each
 * one through the injected socket client, its only shared state. enable registers BungeeCord chat
 * component adapters with the shared serializer setup, covering the base component type and each
 * concrete component type. Every send method builds one package and makes a single write call,
 * with nothing read back.
 */
package ru.oblavan.core.message;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.KeybindComponent;
import net.md_5.bungee.api.chat.ScoreComponent;
import net.md_5.bungee.api.chat.SelectorComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.TranslatableComponent;
import net.md_5.bungee.chat.ComponentSerializer;
import net.md_5.bungee.chat.KeybindComponentSerializer;
import net.md_5.bungee.chat.ScoreComponentSerializer;
import net.md_5.bungee.chat.SelectorComponentSerializer;
import net.md_5.bungee.chat.TextComponentSerializer;
import net.md_5.bungee.chat.TranslatableComponentSerializer;

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.PlayerMessagePackage;
import ru.oblavan.core.network.packages.PlayerTitlePackage;
import ru.oblavan.core.network.packages.ServerAnnouncementPackage;

@RequiredArgsConstructor
public class MessageService implements IMessageService {

    private final ISocketClient socketClient;

    @Override
    public void enable() throws Exception {
        // An adapter is registered for each concrete component class alongside the base type, so a
        // field declared as any of these types gets the matching BungeeCord serializer, not only
        // one declared as BaseComponent.
        GlobalSerializers.configure(builder -> builder
                .registerTypeAdapter(BaseComponent.class, new ComponentSerializer())
                .registerTypeAdapter(TextComponent.class, new TextComponentSerializer())
                .registerTypeAdapter(TranslatableComponent.class, new TranslatableComponentSerializer())
                .registerTypeAdapter(KeybindComponent.class, new KeybindComponentSerializer())
                .registerTypeAdapter(ScoreComponent.class, new ScoreComponentSerializer())
                .registerTypeAdapter(SelectorComponent.class, new SelectorComponentSerializer())
        );
    }

    @Override
    public void sendMessage(Message message) {
        // A message with no recipients is dropped without touching the socket. The overload below
        // has no such check and writes even for an empty set.
        if (message.getPlayers().isEmpty()) return;
        socketClient.write(new PlayerMessagePackage(message.getPlayers(), message.getMessage(), message.getType()));
    }

    @Override
    public void sendMessage(Set<UUID> players, ChatMessageType type, BaseComponent[] message) {
        socketClient.write(new PlayerMessagePackage(players, message, type));
    }

    @Override
    public void sendTitle(List<UUID> who, Title title, String service) {
        socketClient.write(new PlayerTitlePackage(who, title, service));
    }

    @Override
    public void sendAnnouncement(ServerAnnouncement announcement) {
        socketClient.write(new ServerAnnouncementPackage(
                announcement.getRealmId(),
                announcement.getPermission(),
                announcement.getMessage(),
                announcement.getType(),
                announcement.getTag() == null ? null : announcement.getTag().toString()
        ));
    }

}
