/*
 * Hooks the core command service into Bukkit events. Enabling it registers a high-priority command
 * preprocess listener that hands each player command to the inherited execute. It then picks one
 * tab completion event by probing class names, newest API first, and registers the help and alert
 * commands. Handled and failed commands cancel the event so the server does not run them itself.
 * Completions come from the inherited tabComplete and are pushed to the player through
 * BukkitInternals. Disabling unregisters the listeners before the base service shuts down.
 */
package ru.oblavan.core.command;

import com.destroystokyo.paper.event.server.AsyncTabCompleteEvent;

import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatTabCompleteEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.TabCompleteEvent;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IPlatformEventExecutor;
import ru.oblavan.core.IServerPlatform;
import ru.oblavan.core.chat.IChatService;
import ru.oblavan.core.commands.AlertCommand;
import ru.oblavan.core.commands.HelpCommand;
import ru.oblavan.core.formatting.Formatting;
import ru.oblavan.core.internal.BukkitInternals;

public final class BukkitCommandService extends CommandService implements Listener {

    @Override
    public void enable() throws Exception {
        // Base setup runs before any listener is registered, so execute and tabComplete are never
        // reached on an unprepared service.
        super.enable();

        final IServerPlatform platform = IServerPlatform.get();
        final Logger logger = platform.getRootLogger();
        final IPlatformEventExecutor<Object, Object, Object> eventExecutor = platform.getPlatformEventExecutor();

        eventExecutor.registerListener(PlayerCommandPreprocessEvent.class, this, e -> {
            final String message = e.getMessage();
            final Player p = e.getPlayer();
            final UUID uuid = p.getUniqueId();

            try {
                // execute reports whether a registered command handled the message; only then is
                // the event cancelled, so an unhandled message is left for the server to process
                // normally.
                if (this.execute(uuid, message)) {
                    e.setCancelled(true);
                }
            } catch (final CommandParseException parseException) {
                e.setCancelled(true);
                p.sendMessage(Formatting.error(parseException.getMessage()));
            } catch (final Throwable t) {
                e.setCancelled(true);
                logger.log(Level.SEVERE, "An internal error occurred while dispatching command '" + message + "' for " + uuid + '/' + p.getName(), t);
                p.sendMessage(Formatting.error("Внутренняя ошибка сервера: " + Formatting.throwable(t)));
            }
        }, EventPriority.HIGH, true);

        // Paper
        try {
            // Probing the class decides which API is present; a ClassNotFoundException moves on to
            // the next fallback.
            Class.forName("com.destroystokyo.paper.event.server.AsyncTabCompleteEvent");

            eventExecutor.registerListener(AsyncTabCompleteEvent.class, this, e -> {
                // Only command buffers are handled; plain chat completion is left untouched.
                if (!e.isCommand()) {
                    return;
                }

                final CommandSender sender = e.getSender();

                if (sender instanceof Player) {
                    // Cancelling takes the buffer away from the server's own completion handling,
                    // so suggestions come only from the tabComplete call below.
                    e.setCancelled(true);
                    this.tabComplete((Player) sender, e.getBuffer());
                }
            }, EventPriority.HIGH, true);
        } catch (final ClassNotFoundException paperMissing) {
            // Bukkit
            try {
                Class.forName("org.bukkit.event.server.TabCompleteEvent");

                eventExecutor.registerListener(TabCompleteEvent.class, this, e -> {
                    if (!e.isCommand()) {
                        return;
                    }

                    final CommandSender sender = e.getSender();

                    if (sender instanceof Player) {
                        e.setCancelled(true);
                        this.tabComplete((Player) sender, e.getBuffer());
                    }
                }, EventPriority.HIGH, true);
            } catch (final ClassNotFoundException bukkitMissing) {
                // Old Bukkit
                try {
                    Class.forName("org.bukkit.event.player.PlayerChatTabCompleteEvent");

                    eventExecutor.registerListener(PlayerChatTabCompleteEvent.class, this, e -> {
                        final String buffer = e.getChatMessage();

                        // This event also fires for chat, so only buffers starting with a slash
                        // count as commands; the empty check keeps charAt(0) from throwing.
                        if (!buffer.isEmpty() && '/' == buffer.charAt(0)) {
                            // Clearing the list drops the server's suggestions in favour of those
                            // sent directly below.
                            e.getTabCompletions().clear();
                            this.tabComplete(e.getPlayer(), buffer);
                        }
                    }, EventPriority.HIGH, true);
                } catch (final ClassNotFoundException giveUp) {
                    // No known completion event exists, so commands still run but receive no
                    // completions.
                    CoreApi.get()
                            .getPlatform()
                            .getRootLogger()
                            .log(Level.SEVERE, "Failed to add listener for tab completions, server's version is VERY out of date.");
                }
            }
        }

        this.register(new HelpCommand(this, Bukkit.getServer()));
        this.register(new AlertCommand(IChatService.get()));
    }

    @Override
    public void disable() throws Exception {
        // Listeners are removed first so no event reaches execute while the base service is
        // shutting down.
        HandlerList.unregisterAll(this);

        super.disable();
    }

    /**
     * Bridges a player to the UUID-based completion. Null or empty results send nothing, which,
     * with the event already cancelled, leaves the player without suggestions.
     */
    private void tabComplete(final Player p, final String buffer) {
        final List<String> results = this.tabComplete(p.getUniqueId(), buffer);

        if (results == null || results.isEmpty()) {
            return;
        }

        BukkitInternals.internals().sendTabComplete(p, results.toArray(new String[0]));
    }
}
