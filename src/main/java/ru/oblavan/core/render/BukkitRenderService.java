/*
 * Sends each player the visible render data of their world when they join, when they change
 * worlds, and when an instance's visibility flag changes. Both listeners and setRenderVisible
 * funnel into sendWorld with the player's current world. sendWorld reads the toRender map
 * inherited from RenderService, keeps only instances that are visible and allowed for that player,
 * and sends them together as one WorldRenderMessage.
 */
package ru.oblavan.core.render;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;

import ru.oblavan.core.IPlatformEventExecutor;
import ru.oblavan.core.IServerPlatform;
import ru.oblavan.core.display.IDisplayService;
import ru.oblavan.core.display.messages.WorldRenderMessage;

public final class BukkitRenderService extends RenderService implements Listener {

    private final Server server;

    public BukkitRenderService(Server server) {
        this.server = server;
    }

    @Override
    public void enable() throws Exception {
        IPlatformEventExecutor<Object, Object, Object> eventExecutor = IServerPlatform.get().getPlatformEventExecutor();

        // On join, ignoreEmpty is true, so a player entering a world with no instances gets no
        // message at all.
        eventExecutor.registerListener(PlayerJoinEvent.class, this, e -> {
            Player p = e.getPlayer();
            if(p.isOnline()) {
                this.sendWorld(p, p.getWorld().getUID(), true);
            }
        }, EventPriority.MONITOR, false);

        // On a world change, ignoreEmpty is false, so the player always gets a message, with an
        // empty list if the new world has no instances.
        eventExecutor.registerListener(PlayerChangedWorldEvent.class, this, e -> {
            Player p = e.getPlayer();
            this.sendWorld(p, p.getWorld().getUID(), false);
        }, EventPriority.MONITOR, true);
    }

    @Override
    public void disable() throws Exception {
        // Removes every Bukkit handler registered for this listener object, which enable passed to
        // the executor as the owner.
        HandlerList.unregisterAll(this);
    }

    @Override
    public boolean setRenderVisible(UUID world, String name, boolean visible) {
        // The base class returns true only when the flag actually changes, so a repeated call with
        // the same value triggers no resend.
        boolean success = super.setRenderVisible(world, name, visible);
        if(success) {
            // If the world is not loaded, getWorld gives null and nobody is notified, but the new
            // flag is kept and true is still returned.
            World bukkitWorld = server.getWorld(world);
            List<Player> players = bukkitWorld == null ? Collections.<Player>emptyList() : bukkitWorld.getPlayers();
            for(Player p : players) {
                this.sendWorld(p, world, false);
            }
        }
        return success;
    }

    private void sendWorld(Player p, UUID world, boolean ignoreEmpty) {
        UUID uuid = p.getUniqueId();
        Map<String, RenderInstance> map = toRender.get(world);
        if(ignoreEmpty && (map == null || map.isEmpty()))
            return;
        // Filter example: a WHITELIST instance with players {A} reaches A only, while a BLACKLIST
        // instance with {A} reaches everyone but A.
        IDisplayService.get().sendWorld(uuid, new WorldRenderMessage(
                toRender.containsKey(world) ? map.values().stream().filter(e -> {
                    if(!e.visible)
                        return false;
                    WorldRenderData data = e.data;
                    // A null target matches neither branch, so the instance is shown to every
                    // player.
                    if(data.getVisibilityTarget() == VisibilityTarget.BLACKLIST)
                        if(data.getPlayers().contains(uuid)) {
                            return false;
                        }
                    if(data.getVisibilityTarget() == VisibilityTarget.WHITELIST)
                        if(!data.getPlayers().contains(uuid)) {
                            return false;
                        }
                    return true;
                }).map(e -> e.data.getDataDrawData()).collect(Collectors.toList())
                : Collections.emptyList()
        ));
    }
}
