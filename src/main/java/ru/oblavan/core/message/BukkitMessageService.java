/*
 * Delivers chat messages straight to players online on this Bukkit server and hands any remaining
 * UUIDs to the inherited MessageService path, built on the socket client.
 */
package ru.oblavan.core.message;

import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.entity.Player;

import ru.oblavan.core.network.ISocketClient;

public final class BukkitMessageService extends MessageService {
    private final Server server;

    public BukkitMessageService(ISocketClient socketClient, Server server) {
        super(socketClient);
        this.server = server;
    }

    @Override
    public void sendMessage(Set<UUID> players, ChatMessageType type, BaseComponent[] message) {
        // An empty set returns at once, so nothing reaches the parent.
        if (players.isEmpty()) return;
        // игрокам на этом сервере отправляем напрямую, остальных передаём дальше
        players.removeIf(uuid -> {
            // A null lookup means the player is not on this server, so the UUID stays in the set.
            Player p = server.getPlayer(uuid);
            if (p == null) return false;
            p.sendMessage(type, message);
            return true;
        });
        // The caller's set is edited in place; with {a, b} and only a online, just {b} goes to
        // super.
        if (!players.isEmpty()) {
            super.sendMessage(players, type, message);
        }
    }
}
