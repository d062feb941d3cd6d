/*
 * Tracks which tab view each player uses, falling back to a default view, and pushes that view's
 * header/footer and list name to the player. enable registers join and quit listeners and starts a
 * repeating async sweep over online players; disable unregisters, cancels the sweep and clears
 * state. update compares against a per-player cache entry so header/footer and list name go out
 * only when changed, and it skips a player whose earlier async update is still running.
 */
package ru.oblavan.core.tab;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

import ru.oblavan.core.IPlatformEventExecutor;
import ru.oblavan.core.IServerPlatform;
import ru.oblavan.core.JavaTaskScheduler;
import ru.oblavan.core.Task;
import ru.oblavan.core.dependencies.ServiceDependencies;
import ru.oblavan.core.internal.BukkitInternals;
import ru.oblavan.core.permissions.IPermissionService;

/**
 * IPermissionService is required because both view factories pass it into the views they build.
 */
@ServiceDependencies(
        @ServiceDependencies.Dependency(
                value = IPermissionService.class,
                required = true,
                description = {
                        "IPermissionService: required to initialize default tab view",
                        "If you want me to not make it required, message me."
                }
        )
)
public final class TabService implements ITabService, Listener {

    private final IServerPlatform platform;
    private final IPermissionService permissionService;

    // Per-player view overrides; an absent key means the default view applies.
    private final Map<UUID, ITabView> tabViewsByUuid = new ConcurrentHashMap<>();
    // Last header/footer, list name and ordering string sent to each player, used by update to
    // skip unchanged sends.
    private final Map<UUID, CacheEntry> cacheMap = new ConcurrentHashMap<>(32, 0.75F, 2);

    private final BukkitInternals internals = BukkitInternals.internals();

    private ITabView defaultTabView;
    private Task<Plugin> updateTask;
    // True while the periodic sweep runs.
    private volatile boolean isUpdating;

    @Override
    public void enable() throws Exception {
        defaultTabView = createTabView();
        final IServerPlatform platform = this.platform;
        final IPlatformEventExecutor<Object, Object, Object> eventExecutor = platform.getPlatformEventExecutor();
        // The join handler passes the update to JavaTaskScheduler.invoke; update repeats the
        // online check, so a player gone by then is skipped.
        eventExecutor.registerListener(PlayerJoinEvent.class, this, e -> {
            final Player p = e.getPlayer();
            if (p.isOnline())
                JavaTaskScheduler.scheduler().invoke(() -> update(p));
        }, EventPriority.MONITOR, false);

        // Dropping both entries means a rejoining player falls back to the default view and gets a
        // full resend.
        eventExecutor.registerListener(PlayerQuitEvent.class, this, e -> {
            final UUID uuid = e.getPlayer().getUniqueId();
            tabViewsByUuid.remove(uuid);
            cacheMap.remove(uuid);
        }, EventPriority.NORMAL, false);

        // Repeating async sweep that runs update for every online player, with a one-minute
        // setting.
        updateTask = platform.getScheduler().runAsyncRepeating(() -> {
            isUpdating = true;
            try {
                for (final Player p : Bukkit.getOnlinePlayers())
                    update(p);
            } finally {
                isUpdating = false;
            }
        }, 1, TimeUnit.MINUTES);
    }

    @Override
    public void disable() throws Exception {
        HandlerList.unregisterAll(this);
        updateTask.cancel();
        updateTask = null;
        tabViewsByUuid.clear();
        cacheMap.clear();
        defaultTabView = null;
    }

    @Override
    public ITabView createTabView() {
        final TabView view = new TabView();
        view.setDefaultFormatter(platform, permissionService);
        return view;
    }

    @Override
    public IConstantTabView createConstantTabView() {
        final ConstantTabView view = new ConstantTabView(platform, permissionService);
        view.addDefaultPrefix();
        return view;
    }

    @Override
    public void setDefaultTabView(ITabView defaultTabView) {
        this.defaultTabView = Objects.requireNonNull(defaultTabView, "defaultTabView");
    }

    @Override
    public void setTabView(UUID uuid, ITabView tabView) {
        // Passing null removes the override, so the player reverts to the default view.
        if (tabView == null)
            tabViewsByUuid.remove(uuid);
        else
            tabViewsByUuid.put(uuid, tabView);
    }

    @Override
    public ITabView getTabView(UUID uuid) {
        if (uuid == null) return null;
        final ITabView view = tabViewsByUuid.get(uuid);
        return view == null ? defaultTabView : view;
    }

    @Override
    public void update(Player player) {
        if (!player.isOnline()) return;

        final UUID uuid = player.getUniqueId();
        CacheEntry cacheEntry = cacheMap.get(uuid);
        boolean needsUpdate = cacheEntry == null;

        // While an update for this player is in flight the whole call is skipped, header/footer
        // check included; the flag is cleared when that chain completes, even on failure.
        if (!needsUpdate && cacheEntry.updating)
            return;

        final ITabView view = getTabView(uuid);
        final TabHeaderFooter headerFooter = view.getTabHeaderFooter();
        // The header/footer is sent for a new cache entry or when it differs by equals from the
        // last one sent; cache entries are created only here.
        if (needsUpdate || !Objects.equals(cacheEntry.headerFooter, headerFooter)) {
            if (cacheEntry == null) {
                cacheEntry = new CacheEntry();
                cacheMap.put(uuid, cacheEntry);
            }
            cacheEntry.headerFooter = headerFooter;
            player.setPlayerListHeaderFooter(headerFooter.header, headerFooter.footer);
        }

        cacheEntry.updating = true;
        final CacheEntry entry = cacheEntry;

        // The formatted name and the ordering key are fetched one after the other, and the list
        // name is set only if either changed. It is the ordering string followed by the legacy
        // text: with the default view and group priority 10, that is a section sign, the char
        // 65524, then prefix and name.
        view.getFormattedComponent(uuid).thenCompose(formatted -> {
            return view.getOrderingComponent(uuid).thenAccept(ordering -> {
                if (!Objects.equals(formatted, entry.listName) || !Objects.equals(entry.orderingComponent, ordering)) {
                    entry.listName = formatted;
                    entry.orderingComponent = ordering;
                    internals.setPlayerListName(player, ordering + TextComponent.toLegacyText(formatted));
                }
            });
        }).whenComplete((v, t) -> entry.updating = false);
    }

    @Override
    public ITabView getDefaultTabView() {
        return defaultTabView;
    }

    public TabService(IServerPlatform platform, IPermissionService permissionService) {
        this.platform = platform;
        this.permissionService = permissionService;
    }

    private static class CacheEntry {
        TabHeaderFooter headerFooter;
        BaseComponent listName;
        String orderingComponent;
        boolean updating;
    }
}
