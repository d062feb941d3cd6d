// Stand-in for the CraftBukkit type org.bukkit.craftbukkit.v1_12_R1.command.CraftConsoleCommandSender, written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.permissions.PermissibleBase;
import org.bukkit.permissions.Permission;

/**
 * The server console: an operator with every permission. What it is sent goes to the server log
 * and to the console's listeners.
 */
public class CraftConsoleCommandSender implements ConsoleCommandSender {

    private final Server server;
    private final PermissibleBase perm = new PermissibleBase(this);
    private final List<Consumer<String>> listeners = new CopyOnWriteArrayList<>();

    public CraftConsoleCommandSender(Server server) {
        this.server = server;
    }

    /**
     * Adds a listener that gets each message sent to the console, colour codes removed.
     */
    public void addListener(Consumer<String> listener) {
        listeners.add(listener);
    }

    @Override
    public void sendMessage(String message) {
        String plain = ChatColor.stripColor(message);
        server.getLogger().info(plain);
        for (Consumer<String> listener : listeners) {
            listener.accept(plain);
        }
    }

    @Override
    public void sendMessage(String[] messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }

    @Override
    public boolean isPermissionSet(String name) {
        return perm.isPermissionSet(name);
    }

    @Override
    public boolean isPermissionSet(Permission permission) {
        return perm.isPermissionSet(permission);
    }

    @Override
    public boolean hasPermission(String name) {
        return perm.hasPermission(name);
    }

    @Override
    public boolean hasPermission(Permission permission) {
        return perm.hasPermission(permission);
    }
}
