/*
 * Turns Bukkit's resource-pack request into a future for each player. downloadResourcePack stores
 * a new future under the player's UUID and then asks the client to load the pack. The status
 * listener removes that future and completes it with the reported status, while quitting or
 * disabling cancels it. Each player has at most one pending entry, so a second request replaces
 * the first future, which these handlers then never complete.
 */
package ru.oblavan.core.resourcepack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;

import ru.oblavan.core.IPlatformEventExecutor;
import ru.oblavan.core.IServerPlatform;

public final class ResourcePackService implements IResourcePackService, Listener {

    private final Map<UUID, CompletableFuture<PlayerResourcePackStatusEvent.Status>> callbacks = new HashMap<>();

    @Override
    public void enable() throws Exception {
        IPlatformEventExecutor<Object, Object, Object> eventExecutor = IServerPlatform.get().getPlatformEventExecutor();

        eventExecutor.registerListener(PlayerResourcePackStatusEvent.class, this, e -> {
            // Because the entry is removed on the first status, the first event, for example
            // ACCEPTED, completes the future and later statuses for the same request are ignored.
            CompletableFuture<PlayerResourcePackStatusEvent.Status> callback = callbacks.remove(e.getPlayer().getUniqueId());
            if(callback != null)
                callback.complete(e.getStatus());
        }, EventPriority.NORMAL, false);

        eventExecutor.registerListener(PlayerQuitEvent.class, this, e -> {
            // A player leaving before any status arrives cancels the future, so callers get a
            // CancellationException rather than waiting forever.
            CompletableFuture<PlayerResourcePackStatusEvent.Status> future = callbacks.remove(e.getPlayer().getUniqueId());
            if(future != null)
                future.cancel(false);
        }, EventPriority.NORMAL, false);
    }

    @Override
    public void disable() throws Exception {
        HandlerList.unregisterAll(this);
        // Pending futures are cancelled and dropped from the map.
        for(CompletableFuture<PlayerResourcePackStatusEvent.Status> future : callbacks.values())
            future.cancel(false);
        callbacks.clear();
    }

    @Override
    public CompletableFuture<PlayerResourcePackStatusEvent.Status> downloadResourcePack(Player player, String url, String hash) {
        CompletableFuture<PlayerResourcePackStatusEvent.Status> callback = new CompletableFuture<>();
        // Registered before setResourcePack so the entry is already in place when a status event
        // arrives.
        callbacks.put(player.getUniqueId(), callback);
        player.setResourcePack(url, hash);
        return callback;
    }
}
