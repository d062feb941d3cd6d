// Stand-in for starting the CraftBukkit server with its plugins, for the runner and for tests.
package org.bukkit.craftbukkit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;

import io.netty.channel.EventLoopGroup;

import net.minecraft.server.v1_12_R1.DedicatedServer;
import net.minecraft.server.v1_12_R1.ServerConnection;

import org.bukkit.Material;
import org.bukkit.WorldCreator;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.command.CraftConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Starts the server, which loads every plugin named by a plugin.yml on the class path, and plays
 * the clients' part: players join and quit, chat, click and send plugin messages; the console runs
 * commands. What each player receives is kept by its StandInClient.
 * <p>
 * Settings (system properties): standin.server.version (default "git-Paper-StandIn (MC: 1.12.2)";
 * a version without "Paper" makes the plug-in take its legacy path), standin.server.port (25565),
 * standin.server.max-players (20).
 */
public final class StandInServer implements AutoCloseable {

    public static final String DEFAULT_VERSION = "git-Paper-StandIn (MC: 1.12.2)";
    private static final long TIMEOUT_SECONDS = 30;

    private final DedicatedServer console;
    private final int port;
    private final Map<String, StandInClient> clients = new ConcurrentHashMap<>();
    private final List<String> consoleMessages = Collections.synchronizedList(new ArrayList<>());
    private volatile BiConsumer<String, StandInClient.Received> listener;

    private StandInServer(int port, int maxPlayers, String version) {
        this.port = port;
        this.console = new DedicatedServer(port, maxPlayers, version);
    }

    /**
     * Starts a server with the settings from the system properties, and waits until its plugins
     * are enabled.
     */
    public static StandInServer start() {
        return start(Integer.getInteger("standin.server.port", 25565),
                Integer.getInteger("standin.server.max-players", 20),
                System.getProperty("standin.server.version", DEFAULT_VERSION));
    }

    public static StandInServer start(int port, int maxPlayers, String version) {
        StandInServer server = new StandInServer(port, maxPlayers, version);
        server.console.startServerThread();
        try {
            if (!server.console.awaitTicksCompleted(1, 5, TimeUnit.MINUTES) || server.console.isStopped()) {
                throw new IllegalStateException("The server did not start");
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(ex);
        }
        ((CraftConsoleCommandSender) server.getServer().getConsoleSender()).addListener(message -> {
            server.consoleMessages.add(message);
            BiConsumer<String, StandInClient.Received> listener = server.listener;
            if (listener != null) {
                listener.accept(null, new StandInClient.Received(StandInClient.Kind.CHAT, message, null, null, null));
            }
        });
        return server;
    }

    /**
     * Gets everything any client receives, with the player's name; console messages come with a
     * null name.
     */
    public void setListener(BiConsumer<String, StandInClient.Received> listener) {
        this.listener = listener;
    }

    public CraftServer getServer() {
        return console.server;
    }

    public DedicatedServer getConsole() {
        return console;
    }

    public boolean isRunning() {
        return !console.isStopped();
    }

    /**
     * A player joins with the offline id of the name, and this waits until it is in the game or
     * turned away (see StandInClient.getKickReason).
     */
    public StandInClient join(String name) {
        return join(name, null);
    }

    /**
     * A player joins with the given id (null for the offline id of the name).
     */
    public StandInClient join(String name, UUID uuid) {
        StandInClient previous = clients.get(key(name));
        if (previous != null && previous.isConnected()) {
            throw new IllegalStateException(name + " is already connected");
        }
        StandInClient client = new StandInClient(loop(), ServerConnection.address(port), name, uuid, received -> {
            BiConsumer<String, StandInClient.Received> listener = this.listener;
            if (listener != null) {
                listener.accept(name, received);
            }
        });
        clients.put(key(name), client);
        try {
            if (!client.await(c -> c.isLoggedIn() || !c.isConnected(), TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                throw new IllegalStateException(name + " did not get in within " + TIMEOUT_SECONDS + " s");
            }
            if (client.isLoggedIn()) {
                awaitPlayer(name, true);
                // The player is listed before its PlayerJoinEvent runs; the join ends with that tick.
                awaitTicks(1);
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(ex);
        }
        return client;
    }

    /**
     * The player's client closes its connection; this waits until the player has quit.
     */
    public void quit(String name) {
        client(name).disconnect();
        awaitPlayer(name, false);
    }

    /**
     * The player types the line: chat, or a command when it starts with "/".
     */
    public void chat(String name, String text) {
        client(name).chat(text);
    }

    /**
     * The player left-clicks a raw slot of the window open to it.
     */
    public void click(String name, int rawSlot) {
        client(name).click(rawSlot);
    }

    /**
     * The player right-clicks the air with the item held in its main hand.
     */
    public void rightClick(String name) {
        client(name).rightClick();
    }

    /**
     * The player moves to a position of its world.
     */
    public void move(String name, double x, double y, double z) {
        client(name).move(x, y, z);
    }

    /**
     * The player drops the item held in its main hand.
     */
    public void drop(String name) {
        client(name).drop();
    }

    /**
     * The player attacks another player.
     */
    public void attack(String name, String target) {
        client(name).attack(client(target).getEntityId());
    }

    /**
     * The player drags the item on its cursor over raw slots of the window open to it.
     */
    public void drag(String name, int... rawSlots) {
        client(name).drag(rawSlots);
    }

    /**
     * The player's client answers the resource pack it was sent.
     */
    public void resourcePack(String name, PlayerResourcePackStatusEvent.Status status) {
        client(name).resourcePackStatus(status);
    }

    /**
     * The player goes to the spawn of the named world, which is made when there is none.
     */
    public void changeWorld(String name, String world) {
        onMain(() -> player(name).teleport(getServer().createWorld(new WorldCreator(world)).getSpawnLocation()));
    }

    /**
     * An item of the material lies at the player's feet: PlayerAttemptPickupItemEvent, and unless
     * it is cancelled the item goes into the first empty slot of the player's inventory.
     *
     * @return whether the player picked it up
     */
    public boolean pickup(String name, Material material) {
        return onMain(() -> {
            Player player = player(name);
            PlayerAttemptPickupItemEvent event = new PlayerAttemptPickupItemEvent(player);
            getServer().getPluginManager().callEvent(event);
            PlayerInventory inventory = player.getInventory();
            for (int slot = 0; slot < 36 && !event.isCancelled(); slot++) {
                if (inventory.getItem(slot) == null) {
                    inventory.setItem(slot, new ItemStack(material));
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * The player closes the window open to it.
     */
    public void closeWindow(String name) {
        client(name).closeWindow();
    }

    /**
     * The player's client sends a plugin message.
     */
    public void message(String name, String channel, byte[] data) {
        client(name).sendPluginMessage(channel, data);
    }

    public void message(String name, String channel, String text) {
        message(name, channel, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs a command line (no slash needed) as the console, on the main thread.
     *
     * @return false if no command has that label
     */
    public boolean console(String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        return onMain(() -> runConsole(line));
    }

    private <V> V onMain(Callable<V> task) {
        try {
            return console.a(task).get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(ex);
        } catch (ExecutionException | TimeoutException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private boolean runConsole(String line) {
        CraftServer server = getServer();
        return server.dispatchCommand(server.getConsoleSender(), line);
    }

    /**
     * The client of the player who joined under that name.
     *
     * @throws IllegalArgumentException if no player joined under that name
     */
    public StandInClient client(String name) {
        StandInClient client = clients.get(key(name));
        if (client == null) {
            throw new IllegalArgumentException("No player " + name + " has joined");
        }
        return client;
    }

    /**
     * The player in the game under that name; null if there is none.
     */
    public Player player(String name) {
        return getServer().getPlayerExact(name);
    }

    /**
     * What the console was sent, colour codes removed.
     */
    public List<String> getConsoleMessages() {
        synchronized (consoleMessages) {
            return new ArrayList<>(consoleMessages);
        }
    }

    /**
     * Waits until what the clients sent has reached the server, the main thread has run what was
     * queued for it (a full tick), and what the server sent has reached the clients. Work the
     * plugins do on other threads is not waited for; use StandInClient.await for that.
     */
    public void sync() {
        try {
            drainLoop();
            awaitTicks(2);
            drainLoop();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Waits for the main thread to finish the given number of further ticks.
     */
    public void awaitTicks(int ticks) throws InterruptedException {
        int target = console.getTicksCompleted() + ticks;
        if (!console.awaitTicksCompleted(target, TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
            throw new IllegalStateException("The main thread did not tick within " + TIMEOUT_SECONDS + " s");
        }
    }

    private void drainLoop() throws InterruptedException {
        if (!loop().isShuttingDown()) {
            loop().submit(() -> { }).await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void awaitPlayer(String name, boolean online) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(TIMEOUT_SECONDS);
        while ((player(name) != null) != online) {
            if (System.nanoTime() > deadline || console.isStopped()) {
                throw new IllegalStateException(name + (online ? " did not join" : " did not quit") + " within " + TIMEOUT_SECONDS + " s");
            }
            try {
                awaitTicks(1);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(ex);
            }
        }
    }

    private EventLoopGroup loop() {
        return console.an().getEventLoopGroup();
    }

    private static String key(String name) {
        return name.toLowerCase();
    }

    /**
     * Stops the server (plugins disabled, players kicked) and waits for its main thread to end.
     */
    public void stop() {
        console.safeShutdown();
        try {
            console.primaryThread.join(TimeUnit.SECONDS.toMillis(TIMEOUT_SECONDS));
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void close() {
        stop();
    }
}
