// Stand-in for the CraftBukkit type org.bukkit.craftbukkit.v1_12_R1.CraftServer, written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.google.common.collect.Lists;

import net.minecraft.server.v1_12_R1.DedicatedPlayerList;
import net.minecraft.server.v1_12_R1.DedicatedServer;
import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.MinecraftServer;
import net.minecraft.server.v1_12_R1.PlayerList;
import net.minecraft.server.v1_12_R1.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.command.defaults.PluginsCommand;
import org.bukkit.command.defaults.ReloadCommand;
import org.bukkit.command.defaults.VersionCommand;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.craftbukkit.v1_12_R1.command.CraftConsoleCommandSender;
import org.bukkit.craftbukkit.v1_12_R1.command.VanillaCommands;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemFactory;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftMetaItem;
import org.bukkit.craftbukkit.v1_12_R1.scheduler.CraftScheduler;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.StandardMessenger;

/**
 * The API view of the server: plugins, players, worlds, commands, scheduler and plugin channels.
 * It becomes Bukkit's server as it is made.
 */
public final class CraftServer implements Server {

    static {
        ConfigurationSerialization.registerClass(CraftMetaItem.class, "ItemMeta");
    }

    private final String serverName = "Paper";
    public final DedicatedServer console;
    public final DedicatedPlayerList playerList;
    private final SimpleCommandMap commandMap = new SimpleCommandMap(this);
    private final SimplePluginManager pluginManager = new SimplePluginManager(this);
    private final CraftScheduler scheduler = new CraftScheduler();
    private final StandardMessenger messenger = new StandardMessenger();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final List<CraftPlayer> playerView;
    private final CraftConsoleCommandSender consoleSender = new CraftConsoleCommandSender(this);
    private final Set<UUID> operators = ConcurrentHashMap.newKeySet();

    public CraftServer(DedicatedServer console, PlayerList playerList) {
        this.console = console;
        this.playerList = (DedicatedPlayerList) playerList;
        this.playerView = Collections.unmodifiableList(Lists.transform(playerList.players, EntityPlayer::getBukkitEntity));
        Bukkit.setServer(this);
        commandMap.register("bukkit", new VersionCommand("version"));
        commandMap.register("bukkit", new PluginsCommand("plugins"));
        commandMap.register("bukkit", new ReloadCommand("reload"));
        VanillaCommands.register(commandMap, this);
    }

    /**
     * Loads the plugin of every plugin.yml on the class path, then those of the further plugin
     * descriptions the setting standin.server.plugins names (comma-separated resource names, e.g.
     * example/plugin.yml), and calls their onLoad.
     */
    public void loadPlugins() {
        List<URL> descriptions = new ArrayList<>();
        try {
            for (String name : ("plugin.yml," + System.getProperty("standin.server.plugins", "")).split(",")) {
                if (!name.trim().isEmpty()) {
                    descriptions.addAll(Collections.list(CraftServer.class.getClassLoader().getResources(name.trim())));
                }
            }
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE, "Could not look for plugin.yml", ex);
            return;
        }
        for (URL url : descriptions) {
            try (InputStream stream = url.openStream()) {
                Plugin plugin = pluginManager.loadPlugin(new PluginDescriptionFile(stream));
                getLogger().info("[" + plugin.getName() + "] Loading " + plugin.getDescription().getFullName());
                plugin.onLoad();
            } catch (IOException | InvalidDescriptionException | org.bukkit.plugin.InvalidPluginException ex) {
                getLogger().log(Level.SEVERE, "Could not load '" + url + "'", ex);
            } catch (Throwable t) {
                getLogger().log(Level.SEVERE, t.getMessage() + " initializing (Is it up to date?)", t);
            }
        }
    }

    public void enablePlugins() {
        // Every loaded plugin is enabled here in one pass. The real CraftServer instead takes a
        // PluginLoadOrder and enables STARTUP plugins and POSTWORLD plugins at two separate points
        // of the start-up.
        for (Plugin plugin : pluginManager.getPlugins()) {
            pluginManager.enablePlugin(plugin);
        }
    }

    public void disablePlugins() {
        pluginManager.disablePlugins();
    }

    /**
     * Leaves Bukkit, once the server has stopped.
     */
    public void shutdown() {
        if (Bukkit.getServer() == this) {
            Bukkit.server = null;
        }
    }

    public DedicatedPlayerList getHandle() {
        return playerList;
    }

    public MinecraftServer getServer() {
        return console;
    }

    @Override
    public String getName() {
        return serverName;
    }

    /**
     * As the server was started; by default it names Paper and MC 1.12.2.
     */
    @Override
    public String getVersion() {
        return console.getVersion();
    }

    @Override
    public Logger getLogger() {
        return MinecraftServer.LOGGER;
    }

    /**
     * A live, read-only view of the players in the game, in join order.
     */
    @Override
    public List<CraftPlayer> getOnlinePlayers() {
        return playerView;
    }

    @Override
    public Player getPlayer(UUID id) {
        EntityPlayer player = playerList.a(id);
        return player == null ? null : player.getBukkitEntity();
    }

    @Override
    public Player getPlayerExact(String name) {
        EntityPlayer player = playerList.getPlayer(name);
        return player == null ? null : player.getBukkitEntity();
    }

    @Override
    public int getMaxPlayers() {
        return playerList.getMaxPlayers();
    }

    @Override
    public int getPort() {
        return console.getPort();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CraftScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Messenger getMessenger() {
        return messenger;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return consoleSender;
    }

    @Override
    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    /**
     * Runs the command line (no slash) through the command map; an unknown command is answered
     * with the usual message.
     *
     * @return false if no command has that label
     */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (commandMap.dispatch(sender, commandLine)) {
            return true;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    public boolean isOp(UUID id) {
        return operators.contains(id);
    }

    public void setOp(UUID id, boolean value) {
        if (value) {
            operators.add(id);
        } else {
            operators.remove(id);
        }
    }

    /**
     * Sends the message to every player and the console.
     */
    public int broadcastMessage(String message) {
        // Every online player gets the message here. Bukkit's broadcastMessage only reaches the
        // users subscribed to the bukkit.broadcast.user permission, so a player without that
        // permission would not receive it on a real server.
        for (Player player : getOnlinePlayers()) {
            player.sendMessage(message);
        }
        getLogger().info(ChatColor.stripColor(message));
        return getOnlinePlayers().size();
    }

    /**
     * Adds a loaded world and fires WorldLoadEvent.
     */
    public void addWorld(World world) {
        synchronized (worlds) {
            worlds.put(world.getName().toLowerCase(), world);
        }
        pluginManager.callEvent(new WorldLoadEvent(world));
    }

    @Override
    public List<World> getWorlds() {
        synchronized (worlds) {
            return new ArrayList<>(worlds.values());
        }
    }

    @Override
    public World getWorld(String name) {
        synchronized (worlds) {
            return worlds.get(name.toLowerCase());
        }
    }

    @Override
    public World getWorld(UUID uid) {
        for (World world : getWorlds()) {
            if (world.getUID().equals(uid)) {
                return world;
            }
        }
        return null;
    }

    /**
     * The loaded world of that name, or a new empty one with the creator's environment.
     */
    @Override
    public World createWorld(WorldCreator creator) {
        World existing = getWorld(creator.name());
        if (existing != null) {
            return existing;
        }
        // Only the creator's name and environment are used. Its seed, world type and generator are
        // ignored, and the world is made empty rather than generated, which is why the log always
        // reports seed 0.
        WorldServer world = console.createWorld(creator.name(), creator.environment());
        getLogger().info("Preparing start region for level " + (console.worlds.size() - 1) + " (Seed: 0)");
        addWorld(world.getWorld());
        return world.getWorld();
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        return new CraftInventory(owner, type, type.getDefaultSize(), title);
    }

    /**
     * @throws IllegalArgumentException unless the size is a multiple of 9 up to 54
     */
    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size % 9 != 0 || size <= 0 || size > 54) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9 between 9 and 54!");
        }
        return new CraftInventory(owner, InventoryType.CHEST, size, title);
    }

    @Override
    public ItemFactory getItemFactory() {
        return CraftItemFactory.instance();
    }

    @Override
    public boolean isPrimaryThread() {
        return console.isMainThread();
    }

    @Override
    public String toString() {
        return "CraftServer{serverName=" + serverName + ",serverVersion=" + getVersion() + ",minecraftVersion=1.12.2}";
    }
}
