/*
 * Adapts a Bukkit Server to the core's server platform: online player sets, name and UUID
 * resolution, bind address, player cap, and a scheduler over Bukkit's scheduler. Name and UUID
 * lookups answer at once for online players and otherwise ask the account service with a 5-second
 * timeout. Durations given as a TimeUnit become ticks by dividing milliseconds by 50, which
 * truncates sub-tick remainders.
 */
package ru.oblavan.core;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import ru.oblavan.core.account.IAccountService;
import ru.oblavan.core.util.UtilOS;

public class BukkitPlatform extends AbstractPlatform implements IServerPlatform {

    private final Server server;
    /**
     * Bukkit's online-players view, read on each call, so the sets reflect who is online at that
     * moment.
     */
    private final Collection<? extends Player> playersView;
    private final Logger rootLogger;
    private final IPlatformScheduler scheduler;
    private final BukkitPlatformEventExecutor platformEventExecutor;
    /**
     * Cached after the first getBindAddress call.
     */
    private InetAddress host;

    public BukkitPlatform(final Server server, final Logger rootLogger, final Plugin plugin) {
        this.server = server;
        this.playersView = server.getOnlinePlayers();
        this.rootLogger = rootLogger;
        this.scheduler = new BukkitScheduler(plugin);
        this.platformEventExecutor = new BukkitPlatformEventExecutor(plugin);
    }

    @Override
    public Set<String> getOnlineNames() {
        // Builds a fresh set on each call, not a live view.
        return playersView.stream()
                .map(OfflinePlayer::getName)
                .collect(Collectors.toSet());
    }

    @Override
    public Set<UUID> getOnlineUuids() {
        return playersView.stream()
                .map(OfflinePlayer::getUniqueId)
                .collect(Collectors.toSet());
    }

    @Override
    public UUID getOnlineUuid(String name) {
        // getPlayerExact matches the full name only and gives null when no online player has it,
        // which then becomes a null UUID.
        Player player = server.getPlayerExact(name);
        return player == null ? null : player.getUniqueId();
    }

    @Override
    public CompletableFuture<String> getNameByUuid(UUID uuid) {
        final Player p = server.getPlayer(uuid);
        return p != null ? CompletableFuture.completedFuture(p.getName()) : IAccountService.get().getNameByUuid(uuid, 5, TimeUnit.SECONDS);
    }

    @SneakyThrows
    @Override
    public InetSocketAddress getBindAddress() {
        InetAddress host = this.host;
        if (host == null) {
            this.host = host = UtilOS.getAddress();
        }
        // Only the host is cached; the port is read from the server on each call.
        return new InetSocketAddress(host, this.server.getPort());
    }

    @Override
    public CompletableFuture<UUID> getUuidByName(String name) {
        final Player p = server.getPlayerExact(name);
        return p != null ? CompletableFuture.completedFuture(p.getUniqueId()) : IAccountService.get().getUuidByName(name, 5, TimeUnit.SECONDS);
    }

    @Override
    public int getMaxPlayersCount() {
        return server.getMaxPlayers();
    }

    @Override
    public boolean supportsFallback() {
        return true;
    }

    @Override
    public String type() {
        return "SPIGOT";
    }

    @Override
    public Logger getRootLogger() {
        return rootLogger;
    }

    @Override
    public IPlatformScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public BukkitPlatformEventExecutor getPlatformEventExecutor() {
        return platformEventExecutor;
    }

    /**
     * Each scheduling call wraps the resulting Bukkit task in a BukkitTask that records its id,
     * owner, delay, interval and whether it is asynchronous.
     */
    private static class BukkitScheduler implements IPlatformScheduler<Plugin> {
        @Override
        public Task<Plugin> runSync(Runnable command) {
            return new BukkitTask(this.handle.runTask(this.plugin, command), 0, 0);
        }

        @Override
        public Task<Plugin> runAsync(Runnable command) {
            return new BukkitTask(this.handle.runTaskAsynchronously(this.plugin, command), 0, 0);
        }

        @Override
        public Task<Plugin> runSyncRepeating(Runnable command, long delay, TimeUnit unit) {
            // Bukkit counts in ticks of 50 ms, so unit.toMillis(delay) / 50 turns 1 second into 20
            // ticks and 30 ms into 0. The repeating variants start with no initial delay and store
            // the period in milliseconds as the interval.
            return new BukkitTask(this.plugin, this.handle.scheduleSyncRepeatingTask(this.plugin, command, 0, unit.toMillis(delay) / 50), 0, unit.toMillis(delay), false);
        }

        @Override
        public Task<Plugin> runAsyncRepeating(Runnable command, long delay, TimeUnit unit) {
            return new BukkitTask(this.plugin, this.handle.scheduleAsyncRepeatingTask(this.plugin, command, 0, unit.toMillis(delay) / 50), 0, unit.toMillis(delay), true);
        }

        @Override
        public Task<Plugin> runSyncDelayed(Runnable command, long delay, TimeUnit unit) {
            // Bukkit receives the delay in ticks, for example 250 ms → 5 ticks, while the task
            // record keeps the raw delay in the caller's unit.
            return new BukkitTask(this.handle.runTaskLater(this.plugin, command, unit.toMillis(delay) / 50), delay, 0);
        }

        @Override
        public Task<Plugin> runAsyncDelayed(Runnable command, long delay, TimeUnit unit) {
            return new BukkitTask(this.handle.runTaskLaterAsynchronously(this.plugin, command, unit.toMillis(delay) / 50), delay, 0);
        }

        @Override
        public void cancelTask(int id) {
            this.handle.cancelTask(id);
        }

        @Override
        public void shutdown() {
            throw new UnsupportedOperationException();
        }

        private final Plugin plugin;
        /**
         * Fetched once, when the adapter is built, from the static Bukkit accessor.
         */
        private final org.bukkit.scheduler.BukkitScheduler handle = Bukkit.getScheduler();

        private BukkitScheduler(Plugin plugin) {
            this.plugin = plugin;
        }

        private static final class BukkitTask extends AbstractTask<Plugin> {
            BukkitTask(org.bukkit.scheduler.BukkitTask handle, long delay, long interval) {
                // The asynchronous flag is the negation of handle.isSync().
                super(handle.getTaskId(), null, handle.getOwner(), delay, interval, !handle.isSync());
            }

            BukkitTask(Plugin owner, int id, long delay, long interval, boolean asynchronous) {
                super(id, null, owner, delay, interval, asynchronous);
            }

            @Override
            public boolean cancel() {
                final int id = this.getId();
                Bukkit.getScheduler().cancelTask(id);
                // Success means only that the id is positive; the code doesn't check whether a
                // task with that id was still pending.
                return id > 0;
            }
        }
    }
}
