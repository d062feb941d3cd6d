/*
 * Toggles flight for the player who ran /fly and shows a title with the new state; an optional
 * requirement can guard the command.
 */
package ru.oblavan.core.commands;

import com.destroystokyo.paper.Title;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ComponentBuilder;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import ru.oblavan.core.command.Command;
import ru.oblavan.core.command.CommandContext;
import ru.oblavan.core.command.Requirement;

public final class FlyCommand extends Command {

    public FlyCommand(Requirement requirement) {
        super("fly", "Включение/Выключение режима полета");
        //Можно передать null - тогда требование не добавляется
        if(requirement != null) addRequirement(requirement);
    }

    @Override
    protected void execute(CommandContext context) {
        // The source must be an online player, since Bukkit.getPlayer returns null for an offline
        // UUID.
        final Player source = Bukkit.getPlayer(context.getSource());
        final boolean newState = !source.getAllowFlight();

        source.setAllowFlight(newState);
        // Setting flying together with allow-flight makes enabling lift the player into flight at
        // once and disabling drop them out of it.
        source.setFlying(newState);

        // Durations are in ticks: 5 to fade in, 10 to stay, 5 to fade out.
        source.sendTitle(Title.builder()
                .title(new ComponentBuilder("Возможность летать")
                        .color(ChatColor.AQUA).create())
                .subtitle(new ComponentBuilder(newState ? "Включена" : "Выключена")
                        .color(newState ? ChatColor.GREEN : ChatColor.RED).create())
                .fadeIn(5)
                .fadeOut(5)
                .stay(10)
                .build());
    }
}
