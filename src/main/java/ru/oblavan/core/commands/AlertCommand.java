/*
 * Registers an /alert command, guarded by a permission, whose single greedy argument is broadcast
 * to all online players after a red "ВНИМАНИЕ" prefix. The prefix comes from a constant chat view
 * built once in the constructor and reused for each alert. Each recipient also hears an
 * experience-orb sound.
 */
package ru.oblavan.core.commands;

import java.util.concurrent.CompletableFuture;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Sound;

import ru.oblavan.core.chat.ChatTextComponent;
import ru.oblavan.core.chat.IChatService;
import ru.oblavan.core.chat.IConstantChatView;
import ru.oblavan.core.command.Command;
import ru.oblavan.core.command.CommandContext;
import ru.oblavan.core.command.Parameter;
import ru.oblavan.core.command.requirements.RequirementHasPermission;
import ru.oblavan.core.command.types.TypeString;
import ru.oblavan.core.text.TextFormat;

public final class AlertCommand extends Command {

    /**
     * Отображается при любом объявлении. Создается всего 1 раз
     */
    private final IConstantChatView chatView;

    public AlertCommand(IChatService chatService) {
        super("alert", "Отправление локального объявления");
        addRequirement(new RequirementHasPermission("core.command.alert"));

        addParameter(
                new Parameter<>("Сообщение", TypeString.string(TypeString.StringType.GREEDY))
        );

        chatView = chatService.createConstantChatView();
        // Prefix component with priority 100 in square-bracket format; its provider ignores the
        // uuid and channel and returns an already completed future with the same red text.
        ChatTextComponent alert = new ChatTextComponent(100, TextFormat.SBRACKETS, null,
                (uuid, channel) ->
                        CompletableFuture.completedFuture(
                                new ComponentBuilder("ВНИМАНИЕ").color(ChatColor.RED).create()
                        )
        );

        chatView.addPrefix(alert);
    }

    @Override
    protected void execute(CommandContext context) {
        // The broadcast runs only once the formatted prefix for the command source is ready; the
        // channel is passed as null.
        chatView.getFormattedComponent(context.getSource(), null).thenAccept(text -> {
            // The '&' colour codes in the message are translated, so "&cHi" becomes a red "Hi"
            // after the grey ": " separator.
            BaseComponent[] components = new ComponentBuilder(text)
                    .append(new ComponentBuilder(": ")
                            .color(ChatColor.GRAY)
                            .create())
                    .append(ChatColor.translateAlternateColorCodes('&', context.getArg()))
                    .create();

            final Sound sound = Sound.ENTITY_EXPERIENCE_ORB_PICKUP;

            Bukkit.getOnlinePlayers().forEach(p -> {
                p.spigot().sendMessage(components);
                p.playSound(p.getLocation(), sound, 2f, 0f);
            });
        });
    }
}
