/*
 * Sends the player running /help the help lines the command service returns for them, as one
 * multi-line chat message.
 */
package ru.oblavan.core.commands;

import java.util.UUID;

import org.bukkit.Server;

import ru.oblavan.core.command.Command;
import ru.oblavan.core.command.CommandContext;
import ru.oblavan.core.command.ICommandService;

public final class HelpCommand extends Command {

    private final ICommandService commandService;
    private final Server server;

    public HelpCommand(ICommandService commandService, Server server) {
        super("help", "Справка по доступным командам");
        this.commandService = commandService;
        this.server = server;
    }

    @Override
    protected void execute(CommandContext context) {
        final UUID source = context.getSource();
        // The lines are joined with "\n" so the whole list arrives as a single message.
        server.getPlayer(source).sendMessage(String.join("\n", commandService.help(source)));
    }
}
