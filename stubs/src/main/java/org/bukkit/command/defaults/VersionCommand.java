// Stand-in for the Bukkit API type org.bukkit.command.defaults.VersionCommand, written from the plug-in's calls.
package org.bukkit.command.defaults;

import java.util.Arrays;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * /version (ver, about): the server's version.
 */
public class VersionCommand extends Command {

    public VersionCommand(String name) {
        super(name, "Gets the version of this server including any plugins in use", "/version [plugin name]", Arrays.asList("ver", "about"));
        setPermission("bukkit.command.version");
    }

    @Override
    public boolean execute(CommandSender sender, String currentAlias, String[] args) {
        if (!testPermission(sender)) {
            return true;
        }
        sender.sendMessage("This server is running " + sender.getServer().getName() + " version " + sender.getServer().getVersion());
        return true;
    }
}
