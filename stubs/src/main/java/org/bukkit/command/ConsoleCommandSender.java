// Stand-in for the Bukkit API type org.bukkit.command.ConsoleCommandSender, written from the plug-in's calls.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
