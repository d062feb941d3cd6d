/*
 * Bridges a Brigadier dispatcher and an older command path into Bukkit's command preprocessing.
 * enable runs the base enable, registers the alert, help and about commands, then hooks two
 * handlers on PlayerCommandPreprocessEvent. At LOW priority, a message whose first word matches a
 * literal root node runs through the dispatcher with the player's UUID as source. At HIGH
 * priority, the full message goes to executeOld. disable drops this listener's Bukkit handlers
 * before the base disable.
 */
package ru.oblavan.core.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.Collection;
import java.util.Iterator;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

import ru.oblavan.core.IServerPlatform;
import ru.oblavan.core.chat.IChatService;
import ru.oblavan.core.commands.AboutCommand;
import ru.oblavan.core.commands.AlertCommand;
import ru.oblavan.core.commands.HelpCommand;
import ru.oblavan.core.formatting.Formatting;
import ru.oblavan.core.network.ISocketClient;

public final class BukkitCommandService extends CommandService implements Listener {

    public BukkitCommandService(ISocketClient socketClient) {
        super(socketClient);
    }

    @Override
    public void enable() throws Exception {
        super.enable();

        CommandDispatcher<UUID> dispatcher = getCommandDispatcher();

        register(new AlertCommand(IChatService.get()));
        register(new HelpCommand(this, Bukkit.getServer()));
        AboutCommand.register(dispatcher);

        IServerPlatform.get().getPlatformEventExecutor().registerListener(PlayerCommandPreprocessEvent.class, this, e -> {
            String message = e.getMessage().substring(1); // Cut out slash
            int index = message.indexOf(' ');
            // Only the label is lowercased, and arguments keep their case. Example: /Alert Hi
            // gives message Alert Hi, index 5 and label alert, and is executed as alert Hi.
            String label = index == -1 ? message.toLowerCase() : message.substring(0, index).toLowerCase();
            Collection<CommandNode<UUID>> children = dispatcher.getRoot().getChildren();
            int j = children.size();
            Iterator<CommandNode<UUID>> iterator = children.iterator();
            StringReader reader = new StringReader(label);

            // Counts down from the child count rather than calling hasNext. The first literal node
            // that accepts the label wins and the handler returns.
            while (j-- > 0) {
                CommandNode<UUID> child = iterator.next();

                if (child instanceof LiteralCommandNode && ((LiteralCommandNode) child).isValidInput(reader)) {
                    // Cancelled so that Bukkit does not also dispatch the message as an ordinary
                    // command.
                    e.setCancelled(true);

                    Player p = e.getPlayer();
                    try {
                        dispatcher.execute(index == -1 ? label : label + message.substring(index), p.getUniqueId());
                    } catch (CommandSyntaxException ex) {
                        // Syntax errors show only their message, while other exceptions are
                        // printed to the console and sent to the player formatted.
                        p.sendMessage(Formatting.error(ex.getMessage()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        p.sendMessage(Formatting.error(Formatting.throwable(ex)));
                    }

                    return;
                }

                // Rewinds the reader so that the next child tests the label from its start.
                reader.setCursor(0);
            }
        }, EventPriority.LOW, true);

        IServerPlatform.get().getPlatformEventExecutor().registerListener(PlayerCommandPreprocessEvent.class, this, e -> {
            String message = e.getMessage();
            Player p = e.getPlayer();
            UUID uuid = p.getUniqueId();

            try {
                // Gets the full message with its slash. The event is cancelled only when
                // executeOld returns true or throws. Any other throwable sends the player an
                // internal-error message in Russian.
                if (executeOld(uuid, message)) e.setCancelled(true);
            } catch (CommandParseException ex) {
                e.setCancelled(true);
                p.sendMessage(Formatting.error(ex.getMessage()));
            } catch (Throwable t) {
                e.setCancelled(true);
                t.printStackTrace();
                p.sendMessage(Formatting.error("Внутренняя ошибка сервера: " + Formatting.throwable(t)));
            }
        }, EventPriority.HIGH, true);
    }

    @Override
    public void disable() throws Exception {
        // Handlers registered with this object as listener are dropped before the base class
        // disables.
        HandlerList.unregisterAll(this);
        super.disable();
    }
}
