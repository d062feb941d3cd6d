/*
 * Handles player chat on a Bukkit server in place of Bukkit's own broadcast. enable() registers
 * handleChat after the superclass starts, and disable() unregisters it before the superclass
 * stops. handleChat checks silence and cooldown in the sender's chat view, picks recipients
 * through the view's filter, and then chains two asynchronous steps: building the sender's name
 * component and formatting the text. The result passes through the core chat event, which can
 * cancel it, replace the body or change the recipients, before it is sent.
 */
package ru.oblavan.core.chat;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

import ru.oblavan.core.IPlatform;
import ru.oblavan.core.IServerPlatform;
import ru.oblavan.core.formatting.Formatting;
import ru.oblavan.core.permissions.IPermissionService;

/**
 * Bukkit side of the chat: a player's chat line passes the sender's chat view (silence, cooldown,
 * recipient filters), is formatted by it, goes through the core's own AsyncPlayerChatEvent and is
 * delivered by this service instead of Bukkit.
 */
public final class BukkitChatService extends ChatService implements Listener {

    private final Server server;

    public BukkitChatService(IPermissionService permissionService, Server server) {
        super(IPlatform.get(), permissionService);
        this.server = server;
    }

    @Override
    public void enable() throws Exception {
        super.enable();
        // HIGHEST, so handlers of other services (e.g. the karma "gg" one at LOW) see the line first.
        IServerPlatform.get().getPlatformEventExecutor()
                .registerListener(AsyncPlayerChatEvent.class, this, this::handleChat, EventPriority.HIGHEST, true);
    }

    @Override
    public void disable() throws Exception {
        // Unregistering first means no new chat events reach handleChat while the superclass shuts
        // down.
        HandlerList.unregisterAll(this);
        super.disable();
    }

    private void handleChat(AsyncPlayerChatEvent e) {
        // Cancelled before any check, so Bukkit never broadcasts the raw line, even when the
        // sender is refused below.
        e.setCancelled(true);
        Player sender = e.getPlayer();
        UUID uuid = sender.getUniqueId();
        IChatView view = getChatView(uuid);

        if (view.isSilenced() && !sender.hasPermission(SILENCE_BYPASS)) {
            sender.sendMessage(Formatting.error("Чат сейчас выключен"));
            return;
        }
        if (view.isOnCooldown(uuid) && !sender.hasPermission(COOLDOWN_BYPASS)) {
            sender.sendMessage(Formatting.error("Писать в чат можно не чаще раза в " + view.getCooldown() + " сек."));
            return;
        }
        // Set only after both checks pass, so a refused message does not restart the cooldown.
        // Players with the bypass permission still get their cooldown set.
        view.setOnCooldown(uuid);

        Set<UUID> recipients = new HashSet<>();
        e.getRecipients().forEach(p -> recipients.add(p.getUniqueId()));
        ChatContext context = new ChatContext(e.getMessage(), true, recipients);
        Set<Player> players = new HashSet<>();
        // The view filters UUIDs; players that are no longer online, for whom getPlayer gives
        // null, are dropped.
        for (UUID target : view.filter(uuid, context)) {
            Player p = server.getPlayer(target);
            if (p != null) players.add(p);
        }

        view.getFormattedComponent(uuid, context).thenCompose(name -> view.format(uuid, e.getMessage()).thenCompose(text -> {
            ru.oblavan.core.event.AsyncPlayerChatEvent event = new ru.oblavan.core.event.AsyncPlayerChatEvent(sender, text, players);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) return CompletableFuture.completedFuture(null);
            // A null message from the listeners means keeping the formatted text unchanged.
            CompletableFuture<BaseComponent[]> message = event.getMessage() != null ? event.getMessage() : CompletableFuture.completedFuture(text);
            return message.thenAccept(body -> {
                BaseComponent[] line = new ComponentBuilder(name)
                        .append(new ComponentBuilder(": ").color(ChatColor.GRAY).create())
                        .append(body)
                        .create();
                // Reads the event's recipients rather than players, so listeners can add or remove
                // receivers.
                event.getRecipients().forEach(p -> p.spigot().sendMessage(line));
            });
        })).exceptionally(t -> {
            // Failures from any stage of the chain end up here; they are logged and nothing is
            // sent.
            server.getLogger().log(Level.WARNING, "Unable to send a chat message of " + sender.getName(), t);
            return null;
        });
    }
}
