/*
 * Adds the Bukkit side to TideService. vanish and unvanish also hide or show the player for online
 * players lacking the see-vanished permission and send them a confirmation. Listeners for join,
 * quit and item pickup keep vanished players hidden from newcomers and stop them picking up items,
 * and an optional /tide command toggles vanish for its sender. enable calls super.enable first so
 * the chat filter is in place, and disable unvanishes everyone before dropping the command.
 */
package ru.oblavan.core.tide;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

import ru.oblavan.core.IPlatformEventExecutor;
import ru.oblavan.core.IServerPlatform;
import ru.oblavan.core.command.Command;
import ru.oblavan.core.command.ICommandService;
import ru.oblavan.core.command.Parameter;
import ru.oblavan.core.command.requirements.RequirementHasPermission;
import ru.oblavan.core.command.types.TypeBoolean;
import ru.oblavan.core.dependencies.ServiceDependencies;
import ru.oblavan.core.formatting.Formatting;

@ServiceDependencies(@ServiceDependencies.Dependency(
        value = ICommandService.class,
        required = false,
        description = {
                "ICommandService: can be used to register /tide command",
                "You probably need this."
        }
))
public final class BukkitTideService extends TideService implements Listener {

    // Passed to hidePlayer and showPlayer as the plugin that owns each visibility change.
    private final Plugin plugin;
    private final Server server;

    @Override
    public void enable() throws Exception {
        super.enable();

        // All three listeners below go through the platform executor, not Bukkit's plugin manager.
        IPlatformEventExecutor<Object, Object, Object> eventExecutor = IServerPlatform.get().getPlatformEventExecutor();

        eventExecutor.registerListener(PlayerJoinEvent.class, this, e -> {
            Player p = e.getPlayer();

            // A player already offline by the time this MONITOR listener runs is skipped.
            if (!p.isOnline()) {
                return;
            }

            // Earlier hide calls only covered players online at that time, so each newcomer
            // without see-vanished permission gets every vanished player hidden here.
            if (!p.hasPermission(SEEVANISHED_PERMISSION)) {
                vanished.forEach(uuid -> p.hidePlayer(plugin, server.getPlayer(uuid)));
            }
        }, EventPriority.MONITOR, false);

        // The UUID is dropped from the set directly, without posting VanishChangeEvent, and the
        // player is shown again to everyone online, so a rejoining player is visible.
        eventExecutor.registerListener(PlayerQuitEvent.class, this, e -> {
            Player p = e.getPlayer();
            if (vanished.remove(p.getUniqueId())) {
                Bukkit.getOnlinePlayers().forEach(ps -> ps.showPlayer(plugin, p));
            }
        }, EventPriority.NORMAL, false);

        // Cancels the pickup and keeps the item from flying toward a vanished player, so it stays
        // where it lies.
        eventExecutor.registerListener(PlayerAttemptPickupItemEvent.class, this, e -> {
            if (vanished.contains(e.getPlayer().getUniqueId())) {
                e.setCancelled(true);
                e.setFlyAtPlayer(false);
            }
        }, EventPriority.HIGHEST, true);

        // Without a command service no command is registered, and vanish must be driven by other
        // callers.
        ICommandService commandService = ICommandService.get();

        if (commandService != null) {
            commandService.register(Command.builder()
                    .label("tide")
                    .requires(new RequirementHasPermission(TIDE_PERMISSION))
                    .parameter(new Parameter<>("Включить/Выключить", TypeBoolean.bool()))
                    .handler(context -> {
                        // The boolean argument picks the direction: true vanishes the command
                        // source, false unvanishes it, and the source is passed on as the UUID.
                        if (((Boolean) context.getArg())) {
                            vanish(context.getSource());
                        } else {
                            unvanish(context.getSource());
                        }
                    })
                    .build());
        }
    }

    @Override
    public void disable() throws Exception {
        // super.disable unvanishes everyone through this class's overridden unvanish, so they are
        // shown again before the command goes.
        super.disable();

        ICommandService commandService = ICommandService.get();

        if (commandService != null) {
            commandService.unregister("tide");
        }
    }

    @Override
    public boolean vanish(UUID uuid) {
        // Visibility only changes when the base class accepted the change, so a cancelled
        // VanishChangeEvent leaves everyone's view as it was.
        boolean success = super.vanish(uuid);
        if (success) {
            Player p = server.getPlayer(uuid);
            List<Player> players = (List<Player>) Bukkit.getOnlinePlayers();
            for (int i = 0; i < players.size(); i++) {
                Player ps = players.get(i);
                // Players with see-vanished permission keep seeing the vanished player.
                if (!ps.hasPermission(SEEVANISHED_PERMISSION)) {
                    ps.hidePlayer(plugin, p);
                }
            }
            // The confirmation goes only to the player whose state changed.
            p.sendMessage(Formatting.fine("Тайд включен"));
        }
        return success;
    }

    @Override
    public boolean unvanish(UUID uuid) {
        // Same pattern as vanish: nothing is shown or sent unless the base class removed the UUID.
        boolean success = super.unvanish(uuid);
        if (success) {
            Player p = server.getPlayer(uuid);
            List<Player> players = (List<Player>) Bukkit.getOnlinePlayers();
            for (int i = 0; i < players.size(); i++) {
                Player ps = players.get(i);
                // Only players without the permission were hidden from, so only they are shown the
                // player again.
                if (!ps.hasPermission(SEEVANISHED_PERMISSION)) {
                    ps.showPlayer(plugin, p);
                }
            }
            p.sendMessage(Formatting.fine("Тайд выключен"));
        }
        return success;
    }

    public BukkitTideService(Plugin plugin, Server server) {
        this.plugin = plugin;
        this.server = server;
    }

}
