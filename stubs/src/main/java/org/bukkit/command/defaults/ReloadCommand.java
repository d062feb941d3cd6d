// Stand-in for the Bukkit API type org.bukkit.command.defaults.ReloadCommand, written from the plug-in's calls.
package org.bukkit.command.defaults;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * /reload (rl). Reloading is not done here; the sender is told so.
 */
public class ReloadCommand extends Command {

    public ReloadCommand(String name) {
        super(name, "Reloads the server configuration and plugins", "/reload", Arrays.asList("rl"));
        setPermission("bukkit.command.reload");
    }

    @Override
    public boolean execute(CommandSender sender, String currentAlias, String[] args) {
        if (!testPermission(sender)) {
            return true;
        }
        sender.sendMessage(ChatColor.RED + "Reloading is not supported by this server; restart it instead.");
        return true;
    }
}
