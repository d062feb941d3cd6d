// Stand-in for the server's vanilla commands (op, deop, list, save-all, stop), written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.command;

import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Player;

/**
 * The vanilla commands, under the "minecraft" prefix; each needs the permission
 * minecraft.command.&lt;name&gt; (operators have it).
 */
public final class VanillaCommands {

    private VanillaCommands() {
    }

    public static void register(SimpleCommandMap map, CraftServer server) {
        map.register("minecraft", command("op", "/op <player>", (sender, args) -> {
            if (args.length != 1) {
                sender.sendMessage("Usage: /op <player>");
                return;
            }
            // Only an online player with this exact name is found here; CraftBukkit's /op also
            // looks up the profile of a player who is offline.
            Player player = server.getPlayerExact(args[0]);
            if (player == null) {
                sender.sendMessage("\u00A7cThat player is not online");
                return;
            }
            player.setOp(true);
            sender.sendMessage("Opped " + player.getName());
        }));
        map.register("minecraft", command("deop", "/deop <player>", (sender, args) -> {
            if (args.length != 1) {
                sender.sendMessage("Usage: /deop <player>");
                return;
            }
            Player player = server.getPlayerExact(args[0]);
            if (player == null) {
                sender.sendMessage("\u00A7cThat player is not online");
                return;
            }
            player.setOp(false);
            sender.sendMessage("De-opped " + player.getName());
        }));
        map.register("minecraft", command("list", "/list", (sender, args) -> {
            StringBuilder names = new StringBuilder();
            for (Player player : server.getOnlinePlayers()) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(player.getName());
            }
            sender.sendMessage("There are " + server.getOnlinePlayers().size() + "/" + server.getMaxPlayers() + " players online:");
            sender.sendMessage(names.toString());
        }));
        // Only the two messages are sent here and nothing is written to disk; the server's
        // save-all saves the worlds and player data.
        map.register("minecraft", command("save-all", "/save-all [flush]", (sender, args) -> {
            sender.sendMessage("Saving...");
            sender.sendMessage("Saved the game");
        }));
        map.register("minecraft", command("stop", "/stop", (sender, args) -> {
            sender.sendMessage("Stopping the server");
            server.console.safeShutdown();
        }));
    }

    private static Command command(String name, String usage, BiConsumer<CommandSender, String[]> body) {
        List<String> aliases = Collections.emptyList();
        Command command = new Command(name, "", usage, aliases) {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                if (testPermission(sender)) {
                    body.accept(sender, args);
                }
                return true;
            }
        };
        command.setPermission("minecraft.command." + name);
        return command;
    }
}
