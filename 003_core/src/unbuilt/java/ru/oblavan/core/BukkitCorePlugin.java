/*
 * Boots the core on a Bukkit server. It wraps the server in a platform and initializes the shared
 * API, then picks a fast or reflective internals implementation. It registers the account,
 * display, realm, permission, chat, command and tab services and, unless offline, connects the
 * socket client before any player listener exists. Listeners tie the player lifecycle to account
 * events: pre-login posts Load, and every refused login or quit posts Unload. Load errors wait in
 * a short-lived cache keyed by UUID until the player joins and sees them.
 */
package ru.oblavan.core;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.permissions.PermissibleBase;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

import ru.oblavan.core.account.AccountService;
import ru.oblavan.core.account.IAccountService;
import ru.oblavan.core.chat.BukkitChatService;
import ru.oblavan.core.chat.IChatService;
import ru.oblavan.core.command.BukkitCommandService;
import ru.oblavan.core.command.ICommandService;
import ru.oblavan.core.display.BukkitDisplayService;
import ru.oblavan.core.display.IDisplayService;
import ru.oblavan.core.event.AccountEvent;
import ru.oblavan.core.formatting.Formatting;
import ru.oblavan.core.internal.BukkitInternals;
import ru.oblavan.core.internal.FastBukkitInternals;
import ru.oblavan.core.internal.LegacyBukkitInternals;
import ru.oblavan.core.internal.WEInjector;
import ru.oblavan.core.nbt.FastNbtSupport;
import ru.oblavan.core.nbt.NbtSupport;
import ru.oblavan.core.network.PacketNameHelper;
import ru.oblavan.core.network.ResourceLeakDetection;
import ru.oblavan.core.network.SocketClient;
import ru.oblavan.core.permissions.IPermissionService;
import ru.oblavan.core.permissions.PermissionService;
import ru.oblavan.core.realm.BukkitRealmService;
import ru.oblavan.core.realm.IRealmService;
import ru.oblavan.core.tab.ITabService;
import ru.oblavan.core.tab.TabService;

public final class BukkitCorePlugin extends JavaPlugin implements Listener {

    /**
     * True only when the environment variable is exactly "true"; an unset variable or any other
     * value gives false.
     */
    private static final boolean SKIP_IP_CHECK = "true".equals(System.getenv("SKIP_IP_CHECK"));

    @Override
    public void onEnable() {
        final Server server = getServer();
        final BukkitPlatform platform = new BukkitPlatform(server, this.getLogger(), this);
        final CoreApi api = CoreApi.get();

        // The platform must be handed to the API before api.bus() or api.getThreadPool() are read
        // below.
        api.init(platform);
        final EventBus bus = api.bus();

        // If JavaTaskScheduler.init reports failure, background tasks fall back to a scheduler
        // backed by the API's own thread pool.
        if (!JavaTaskScheduler.init()) {
            getLogger().warning("Cannot use Loom, using API thread pool for background tasks");
            JavaTaskScheduler.setScheduler(new ThreadPoolJavaTaskScheduler(api.getThreadPool()));
        }

        final BukkitInternals internals;

        try {
            // A missing "server" field throws NoSuchFieldException, which reaches the catch below;
            // the plugin then disables itself and returns before any service is built.
            final Field field = Bukkit.class.getDeclaredField("server");
            final String REQUIRED_SPIGOT_VERSION = "v1_12_R1";
            // The fast path needs three things: a public Bukkit.server field, a fourth
            // dot-separated segment of the server class name equal to v1_12_R1, and "paper" in the
            // lowercased version string. For example, org.bukkit.craftbukkit.v1_12_R1.CraftServer
            // splits to index 3 = v1_12_R1. A class name with fewer than four segments throws
            // ArrayIndexOutOfBoundsException, which is caught below.
            if (Modifier.isPublic(field.getModifiers())
                    && REQUIRED_SPIGOT_VERSION.equals(server.getClass().getName().split("\\.")[3])
                    && server.getVersion().toLowerCase().contains("paper")) {
                getLogger().info("Running in supported environment, using fast BukkitInternals implementation");
                BukkitInternals.setInstance(internals = new FastBukkitInternals());
                NbtSupport.setInstance(new FastNbtSupport());
            } else {
                getLogger().warning("Running in unsupported environment, BukkitInternals calls will be much slower!");
                getLogger().warning("NbtSupport is not complete for legacy mode! Ask jsmith if you really need it");
                // Legacy mode sets only the internals; no NbtSupport instance is installed here.
                BukkitInternals.setInstance(internals = new LegacyBukkitInternals(this));
            }
        } catch (Exception ex) {
            getLogger().log(Level.SEVERE, "Unable to start", ex);
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        // install yields a Throwable only when installing the signal handler failed, and startup
        // continues either way. The handler flushes worlds through the console command.
        Backups.install(() -> server.dispatchCommand(server.getConsoleSender(), "save-all flush"))
                .ifPresent(t -> getLogger().log(Level.SEVERE, "Failed to install posix signal (USR1) for backups!", t));

        ResourceLeakDetection.init();
        final SocketClient socketClient = new SocketClient(getLogger());
        api.setSocketClient(socketClient);
        socketClient.setAutoReconnect(true);
        final AccountService accountService = new AccountService(socketClient);
        api.registerService(IAccountService.class, accountService);
        final BukkitDisplayService displayService = new BukkitDisplayService();
        api.registerService(IDisplayService.class, displayService);
        // The realm service gets the online-players collection and internals::setMaxPlayers, so it
        // changes the player cap through whichever internals implementation was chosen above.
        final BukkitRealmService realmService = new BukkitRealmService(bus, socketClient, getServer().getOnlinePlayers(), internals::setMaxPlayers, displayService);
        api.registerService(IRealmService.class, realmService);
        // Created before the chat and tab services because both take it as a constructor argument.
        final PermissionService permissionService = new PermissionService(socketClient);
        api.registerService(IPermissionService.class, permissionService);
        final BukkitChatService chatService = new BukkitChatService(permissionService, getServer());
        api.registerService(IChatService.class, chatService);
        final BukkitCommandService commandService = new BukkitCommandService();
        api.registerService(ICommandService.class, commandService);
        final TabService tabService = new TabService(platform, permissionService);
        api.registerService(ITabService.class, tabService);
        // In offline mode no connection is attempted, and the registered services keep an
        // unconnected client.
        if (!api.isOffline()) {
            PacketNameHelper.defaultInit();
            final String towerIp = System.getenv("TOWER_IP");
            // TOWER_PORT is mandatory when online. If it is missing, a NullPointerException with
            // message TOWER_PORT is thrown; if it is not a decimal number, parseInt throws
            // NumberFormatException. Either one aborts onEnable. TOWER_IP, by contrast, has a
            // default.
            final String textPort = Objects.requireNonNull(System.getenv("TOWER_PORT"), "TOWER_PORT");
            final int towerPort = Integer.parseInt(textPort, 10);
            socketClient.connect(towerIp != null ? towerIp : "tower.example", towerPort, CoreCredentials.fromEnvironment());
            // Called before any player listener is registered, so logins are handled only after it
            // returns.
            socketClient.waitForHandshake();

        }

        final BukkitPlatformEventExecutor eventExecutor = platform.getPlatformEventExecutor();

        // Carries load errors from pre-login to join. An entry expires 7 seconds after it is
        // written, so a player who joins later than that, or never joins, sees no list and the
        // entry is dropped. concurrencyLevel 6 is Guava's estimate of how many threads update the
        // cache at once.
        final Cache<UUID, Set<String>> errorMap = CacheBuilder.newBuilder()
                .expireAfterWrite(7, TimeUnit.SECONDS)
                .concurrencyLevel(6)
                .build();
        // Posting Load lets subscribers load the account. A thrown exception or a cancellation
        // refuses the login with KICK_OTHER and posts a matching Unload, so each Load that doesn't
        // lead to a login is still paired with an Unload.
        eventExecutor.registerListener(AsyncPlayerPreLoginEvent.class, this, e -> {
            final UUID uuid = e.getUniqueId();
            final String name = e.getName();
            final AccountEvent.Load load = new AccountEvent.Load(uuid, name);
            try {
                bus.post(load);
            } catch (Throwable t) {
                // The kick text appends t.toString(), which is the exception class name and its
                // message.
                e.disallow(
                        AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
                        Formatting.error("Не удалось загрузить данные: " + t)
                );
                final AccountEvent.Unload unload = new AccountEvent.Unload(uuid, name);
                bus.post(unload);
                return;
            }
            if (load.isCancelled()) {
                e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, Formatting.error(load.getCancelReason()));
                final AccountEvent.Unload unload = new AccountEvent.Unload(uuid, name);
                bus.post(unload);
                return;
            }
            // A null set means nothing to report. A non-null set, even an empty one, is stored and
            // still produces the header message on join.
            final Set<String> errors = load.getErrors();
            if (errors != null) {
                errorMap.put(uuid, errors);
            }
        }, EventPriority.NORMAL, true);

        // Runs at MONITOR, after other handlers have decided. A server-full refusal is lifted only
        // when the player's permissions are already loaded and include core.joinfull.force; the
        // loaded check comes first.
        eventExecutor.registerListener(PlayerLoginEvent.class, this, e -> {
            if (e.getResult() == PlayerLoginEvent.Result.KICK_FULL) {
                final UUID uuid = e.getPlayer().getUniqueId();
                if (permissionService.arePermissionsLoaded(uuid) && permissionService.hasPermission(uuid, "core.joinfull.force")) {
                    e.allow();
                }
            }
            // A login still refused here never reaches join or quit, so its Unload is posted now.
            if (e.getResult() != PlayerLoginEvent.Result.ALLOWED) {
                final Player p = e.getPlayer();
                bus.post(new AccountEvent.Unload(p.getUniqueId(), p.getName()));
            }
        }, EventPriority.MONITOR, false);
        // Every login that reached the server gets its Unload here, which pairs with the Load
        // posted at pre-login.
        eventExecutor.registerListener(PlayerQuitEvent.class, this, e -> {
            final Player p = e.getPlayer();
            bus.post(new AccountEvent.Unload(p.getUniqueId(), p.getName()));
        }, EventPriority.HIGH, false);
        eventExecutor.registerListener(PlayerJoinEvent.class, this, e -> {
            final Player p = e.getPlayer();
            // The player may already have left when MONITOR join handlers run. In that case
            // injection, permissible replacement and the error report are all skipped, and the
            // cache entry simply expires.
            if (p.isOnline()) {
                internals.injectPlayer(p);
                final UUID uuid = p.getUniqueId();
                // The replacement permissible answers from the permission service rather than
                // Bukkit attachments. An op passes every check, and once the player is offline
                // every check returns false.
                internals.replacePermissible(p, __ -> new PermissibleBase(p) {
                    @Override
                    public final boolean hasPermission(String inName) {
                        return p.isOnline() && (isOp() || permissionService.hasPermission(uuid, inName));
                    }

                    @Override
                    public final boolean hasPermission(Permission perm) {
                        // Only the permission's name is used; its default value and children play
                        // no part.
                        return hasPermission(perm.getName());
                    }

                    @Override
                    public final boolean isPermissionSet(String name) {
                        // Reports every permission as set while the player is online, and none
                        // once offline.
                        return p.isOnline();
                    }

                    @Override
                    public final boolean isPermissionSet(Permission perm) {
                        return p.isOnline();
                    }
                });

                final Set<String> errors = errorMap.getIfPresent(uuid);
                if (errors != null) {
                    // The entry is invalidated before sending, so the list is shown at most once
                    // even if the same UUID joins again within the expiry window.
                    errorMap.invalidate(uuid);
                    p.sendMessage(Formatting.error("Во время захода на сервер произошли ошибки, но вход все равно был выполнен: "));
                    errors.forEach(s -> p.sendMessage(Formatting.error(s)));
                }
            }
        }, EventPriority.MONITOR, false);

        // Runs on the main thread on the next tick, after onEnable has returned.
        internals.postToMainThreadNextTick(() -> {
            final List<String> toRemove = Arrays.asList("plugins", "pl", "version", "ver", "v", "about", "rl", "reload");
            // Capacity 8 × 3 = 24 fits each plain label plus its bukkit: and minecraft: forms, for
            // example pl, bukkit:pl and minecraft:pl.
            final ArrayList<String> clone = new ArrayList<>(toRemove.size() * 3);
            clone.addAll(toRemove);
            clone.addAll(toRemove.stream().map("bukkit:"::concat).collect(Collectors.toSet()));
            clone.addAll(toRemove.stream().map("minecraft:"::concat).collect(Collectors.toSet()));
            // removeAll on keySet() removes the matching entries from the map returned by
            // getKnownCommands, dropping all three forms of each listed label.
            internals.getKnownCommands().keySet().removeAll(clone);

            // Инжектим WE
            WEInjector.inject(getLogger())
                    .ifPresent(t -> getLogger().log(Level.WARNING, "Injection into WorldEdit has failed", t));
        });

    }

    @Override
    public void onDisable() {
        // Listeners are unregistered before the API stops, so no handler of this plugin runs
        // against a stopped core.
        HandlerList.unregisterAll(this);
        CoreApi.get().stop();
    }

}
