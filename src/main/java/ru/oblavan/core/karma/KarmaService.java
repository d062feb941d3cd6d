/*
 * Keeps per-player karma in a cache backed by a socket server. Account load fetches the balance
 * and caches it, account unload drops it, and each successful push stores the balance the server
 * returns. getKarma answers from the cache when it can and otherwise asks the server without
 * storing the reply. enableGG rewards a player once for starting a chat message with "gg"; the
 * record of who was rewarded is cleared on quit and on disable.
 */
package ru.oblavan.core.karma;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.EventBus;
import ru.oblavan.core.IServerPlatform;
import ru.oblavan.core.dependencies.ServiceDependencies;
import ru.oblavan.core.event.AccountEvent;
import ru.oblavan.core.formatting.Colors;
import ru.oblavan.core.lib.Futures;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.KarmaPackage;
import ru.oblavan.core.network.packages.KarmaPushPackage;
import ru.oblavan.core.permissions.IPermissionService;

@ServiceDependencies({
        @ServiceDependencies.Dependency(value = IPermissionService.class, required = true)
})
public class KarmaService implements IKarmaService, Listener {

    private final ISocketClient client;
    // Filled on account load and after each push, emptied on unload; read first by getKarma.
    private final Map<UUID, Long> karmaCache = new ConcurrentHashMap<>();
    // UUIDs that already got the gg reward; an entry stays until the player quits or the service
    // is disabled.
    private final Set<UUID> typedGg = ConcurrentHashMap.newKeySet();
    // Karma given per gg reward; 5 unless setGgKarmaAmount changes it.
    private int ggKarmaAmount = 5;

    @Override
    public void enable() throws Exception {
        EventBus<Class<?>> bus = CoreApi.get().bus();
        bus.register(this, AccountEvent.Load.class, e -> {
            // Cancelled loads skip the fetch. A failed fetch is only printed, which leaves the
            // cache empty, so later getKarma calls go to the server.
            if (e.isCancelled()) return;
            UUID uuid = e.getUuid();
            Futures.fail(Futures.success(getKarma(uuid), result -> {
                karmaCache.put(uuid, result);
            }), Throwable::printStackTrace);
        }, 110);
        bus.register(this, AccountEvent.Unload.class, e -> {
            karmaCache.remove(e.getUuid());
        }, 100);

        // Clearing on quit lets a player earn the gg reward again in a later session.
        IServerPlatform.get().getPlatformEventExecutor().registerListener(PlayerQuitEvent.class, this, e -> typedGg.remove(e.getPlayer().getUniqueId()), EventPriority.NORMAL, false);
    }

    @Override
    public void disable() throws Exception {
        HandlerList.unregisterAll(this);
        CoreApi.get().bus().unregisterAll(this);
        typedGg.clear();
        karmaCache.clear();
    }

    @Override
    public CompletableFuture<Long> getKarma(UUID user) {
        Long cached = karmaCache.get(user);
        // A cache hit completes at once; a miss sends a KarmaPackage and maps the reply to its
        // karma value, without caching it.
        if (cached != null) return CompletableFuture.completedFuture(cached);

        KarmaPackage karmaPackage = new KarmaPackage();
        karmaPackage.setUser(user);

        return client.writeAndAwaitResponse(karmaPackage).thenApply(KarmaPackage::getKarma);
    }

    @Override
    public CompletableFuture<Map.Entry<Integer, Long>> pushKarma(UUID user, int karma) {
        // The donate group is looked up first because the push package carries its name.
        return IPermissionService.get().getDonateGroup(user).thenCompose(group -> {
            KarmaPushPackage karmaPushPackage = new KarmaPushPackage();
            karmaPushPackage.setGroup(group.getName());
            karmaPushPackage.setKarma(karma);
            karmaPushPackage.setUser(user);
            return client.writeAndAwaitResponse(karmaPushPackage).thenApply(response -> {
                karmaCache.put(user, response.getKarmaBalance());
                // The result pairs the server-reported added amount with the new balance, which
                // was cached just above.
                return new Pair<>(response.getTotalAdded(), response.getKarmaBalance());
            });
        });
    }

    @Override
    public void enableGG(Predicate<UUID> predicate) {
        IServerPlatform.get().getPlatformEventExecutor().registerListener(AsyncPlayerChatEvent.class, this, e -> {
            Player p = e.getPlayer();
            UUID uuid = p.getUniqueId();
            // The rewarded check runs before the text match, so a player already rewarded triggers
            // nothing.
            if (typedGg.contains(uuid)) return;
            // Only the first space-separated word counts, case-insensitively: "GG well played"
            // matches, but "ggwp" does not, and " gg" does not either because its leading space
            // makes the first word empty.
            if (!"gg".equals(e.getMessage().split(" ", 2)[0].toLowerCase())) return;
            if (predicate.test(uuid)) {
                // The player is marked before the push completes, so a failed push still uses up
                // their reward for the session.
                typedGg.add(uuid);
                pushKarma(uuid, ggKarmaAmount).thenAccept(entry -> p.sendMessage(Colors.cMagenta + "+" + entry.getKey() + " кармы (" + entry.getValue() + ")"));
            }
        }, EventPriority.LOW, true);
    }

    public KarmaService(ISocketClient client) {
        this.client = client;
    }

    @Override
    public void setGgKarmaAmount(int ggKarmaAmount) {
        this.ggKarmaAmount = ggKarmaAmount;
    }

    // Minimal mutable Map.Entry used for pushKarma results; the key is fixed and the value can be
    // replaced.
    private static class Pair<K, V> implements Map.Entry<K, V> {

        private final K key;
        private V value;

        @Override
        public V setValue(V value) {
            this.value = value;
            return value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        public Pair(K key, V value) {
            this.key = key;
            this.value = value;
        }

    }

}
