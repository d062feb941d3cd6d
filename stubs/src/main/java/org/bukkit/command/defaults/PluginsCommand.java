// Stand-in for the Bukkit API type org.bukkit.command.defaults.PluginsCommand, written from the plug-in's calls.
package org.bukkit.command.defaults;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * /plugins (pl): the plugins, green when enabled and red when not.
 */
public class PluginsCommand extends Command {

    public PluginsCommand(String name) {
        super(name, "Gets a list of plugins running on the server", "/plugins", Arrays.asList("pl"));
        setPermission("bukkit.command.plugins");
    }

    @Override
    public boolean execute(CommandSender sender, String currentAlias, String[] args) {
        if (!testPermission(sender)) {
            return true;
        }
        Plugin[] plugins = sender.getServer().getPluginManager().getPlugins();
        StringBuilder list = new StringBuilder();
        for (Plugin plugin : plugins) {
            if (list.length() > 0) {
                list.append(ChatColor.WHITE).append(", ");
            }
            list.append(plugin.isEnabled() ? ChatColor.GREEN : ChatColor.RED).append(plugin.getName());
        }
        sender.sendMessage("Plugins (" + plugins.length + "): " + list);
        return true;
    }
}
