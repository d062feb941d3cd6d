/*
 * Bukkit implementation of DisplayService that delivers payloads as plugin messages to online
 * players. On enable it registers a join listener at MONITOR priority that sends a money message
 * to each arriving player. On disable it removes every Bukkit handler tied to this listener.
 */
package ru.oblavan.core.display;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import ru.oblavan.core.IServerPlatform;
import ru.oblavan.core.internal.BukkitInternals;

public final class BukkitDisplayService extends DisplayService implements Listener {

    private final Server server;

    /**
     * Binds to the global Bukkit server. The other constructor accepts any Server instance.
     */
    public BukkitDisplayService() {
        this(Bukkit.getServer());

    }

    public BukkitDisplayService(Server server) {
        this.server = server;
    }

    @Override
    public void enable() throws Exception {
        IServerPlatform.get().getPlatformEventExecutor().registerListener(PlayerJoinEvent.class, this, e -> {
            Player p = e.getPlayer();
            // Sends a money message with a null payload. The bytes that go out are decided by
            // MoneyMessage.serialize.
            if (p.isOnline()) sendMoneyMessage(p.getUniqueId(), null);
        }, EventPriority.MONITOR, false);
    }

    @Override
    public void disable() throws Exception {
        // Unregisters every handler that Bukkit holds for this listener instance.
        HandlerList.unregisterAll(this);
    }

    @Override
    protected void sendMessage(UUID player, String channel, byte[] data) {
        Player p = server.getPlayer(player);
        // Players not found on this server are skipped without error, so a batch send continues
        // with the remaining recipients.
        if (p != null) BukkitInternals.internals().sendPluginMessage(p, channel, data);
    }

}
