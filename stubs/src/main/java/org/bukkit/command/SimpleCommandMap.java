// Stand-in for the Bukkit API type org.bukkit.command.SimpleCommandMap, written from the plug-in's calls.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Server;

/**
 * Command label to command. Each command is known by its name and aliases, bare and with its
 * fallback prefix ("bukkit:version").
 */
public class SimpleCommandMap {

    protected final Map<String, Command> knownCommands = new HashMap<>();
    private final Server server;

    public SimpleCommandMap(Server server) {
        this.server = server;
    }

    /**
     * Registers a command under its name and aliases. A bare label that is already taken stays with
     * its first owner; the prefixed form is always registered.
     *
     * @return false if the command's name was already taken
     */
    public boolean register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase(Locale.ENGLISH).trim();
        boolean registered = register(command.getName(), command, prefix);
        for (String alias : command.getAliases()) {
            register(alias, command, prefix);
        }
        return registered;
    }

    private boolean register(String label, Command command, String prefix) {
        label = label.toLowerCase(Locale.ENGLISH).trim();
        knownCommands.put(prefix + ':' + label, command);
        return knownCommands.putIfAbsent(label, command) == null;
    }

    public Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Runs a command line without its leading slash.
     *
     * @return false if no command has that label
     */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] args = commandLine.split(" ");
        if (args.length == 0) {
            return false;
        }
        String label = args[0].toLowerCase(Locale.ENGLISH);
        Command target = getCommand(label);
        if (target == null) {
            return false;
        }
        if (!target.execute(sender, label, Arrays.copyOfRange(args, 1, args.length))) {
            for (String line : target.getUsage().replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return true;
    }

    /**
     * The live map: changes to it change what dispatch finds.
     */
    public Map<String, Command> getKnownCommands() {
        return knownCommands;
    }

    public Server getServer() {
        return server;
    }
}
