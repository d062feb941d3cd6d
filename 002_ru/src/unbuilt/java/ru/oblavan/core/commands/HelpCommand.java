/*
 * Answers the help command by asking the command service for the help text for the calling source
 * and sending it back to that source as a chat message.
 */
package ru.oblavan.core.commands;

import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;

import ru.oblavan.core.IServerPlatform;
import ru.oblavan.core.command.Command;
import ru.oblavan.core.command.CommandContext;
import ru.oblavan.core.command.ICommandService;

/**
 * List of available commands
 */
public final class HelpCommand extends Command {

    private final ICommandService commandService;

    public HelpCommand(String label, ICommandService commandService) {
        super(label, "Справка по доступным командам");
        this.commandService = commandService;
    }

    @Override
    protected void execute(CommandContext context) {
        UUID source = context.getSource();
        // The same source UUID both selects the help text and addresses the reply, so the listing
        // goes to whoever ran the command.
        IServerPlatform.get().sendMessage(source, ChatMessageType.CHAT, commandService.help(source));
    }

}
