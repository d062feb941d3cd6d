/*
 * Starts the core on a Bukkit server: onEnable initializes CoreApi with a BukkitPlatform, picks a
 * task scheduler and an internals implementation, then builds services in dependency order and
 * registers each under its interface, connecting to the tower only when the API is not offline.
 * Player lifecycle is bridged to the event bus: async pre-login posts AccountEvent.Load, and a
 * refused login or a quit posts AccountEvent.Unload. A seven-second cache carries non-fatal load
 * errors from pre-login to join, and onDisable unregisters the listeners and stops the API.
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

import lombok.SneakyThrows;
import lombok.val;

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
import ru.oblavan.core.boosters.BoosterService;
import ru.oblavan.core.boosters.IBoosterService;
import ru.oblavan.core.chat.BukkitChatService;
import ru.oblavan.core.chat.IChatService;
import ru.oblavan.core.command.BukkitCommandService;
import ru.oblavan.core.command.ICommandService;
import ru.oblavan.core.coupons.BukkitCouponsService;
import ru.oblavan.core.coupons.ICouponsService;
import ru.oblavan.core.datasync.EntityDataParameters;
import ru.oblavan.core.display.BukkitDisplayService;
import ru.oblavan.core.display.IDisplayService;
import ru.oblavan.core.event.AccountEvent;
import ru.oblavan.core.formatting.Formatting;
import ru.oblavan.core.guild.GuildService;
import ru.oblavan.core.guild.IGuildService;
import ru.oblavan.core.hub.HubService;
import ru.oblavan.core.hub.IHubService;
import ru.oblavan.core.internal.BukkitInternals;
import ru.oblavan.core.internal.FastBukkitInternals;
import ru.oblavan.core.internal.LegacyBukkitInternals;
import ru.oblavan.core.internal.WEInjector;
import ru.oblavan.core.inventories.IInventoryService;
import ru.oblavan.core.inventories.InventoryService;
import ru.oblavan.core.invoice.BukkitInvoiceService;
import ru.oblavan.core.invoice.IInvoiceService;
import ru.oblavan.core.karma.IKarmaService;
import ru.oblavan.core.karma.KarmaService;
import ru.oblavan.core.keyboard.IKeyService;
import ru.oblavan.core.keyboard.KeyService;
import ru.oblavan.core.level.ILevelService;
import ru.oblavan.core.level.LevelService;
import ru.oblavan.core.locate.ILocateService;
import ru.oblavan.core.locate.LocateService;
import ru.oblavan.core.map.IMapService;
import ru.oblavan.core.map.MapService;
import ru.oblavan.core.message.BukkitMessageService;
import ru.oblavan.core.message.IMessageService;
import ru.oblavan.core.nbt.FastNbtSupport;
import ru.oblavan.core.nbt.LegacyNbtSupport;
import ru.oblavan.core.nbt.NbtSupport;
import ru.oblavan.core.network.PacketNameHelper;
import ru.oblavan.core.network.ResourceLeakDetection;
import ru.oblavan.core.network.SocketClient;
import ru.oblavan.core.p13n.BukkitP13nService;
import ru.oblavan.core.p13n.IP13nService;
import ru.oblavan.core.party.IPartyService;
import ru.oblavan.core.party.PartyService;
import ru.oblavan.core.permissions.IPermissionService;
import ru.oblavan.core.permissions.PermissionService;
import ru.oblavan.core.quest.IQuestService;
import ru.oblavan.core.quest.QuestService;
import ru.oblavan.core.queue.IQueueService;
import ru.oblavan.core.queue.QueueService;
import ru.oblavan.core.realm.BukkitRealmService;
import ru.oblavan.core.realm.IRealmService;
import ru.oblavan.core.render.BukkitRenderService;
import ru.oblavan.core.render.IRenderService;
import ru.oblavan.core.resourcepack.IResourcePackService;
import ru.oblavan.core.resourcepack.ResourcePackService;
import ru.oblavan.core.spy.BukkitSpyService;
import ru.oblavan.core.spy.ISpyService;
import ru.oblavan.core.tab.ITabService;
import ru.oblavan.core.tab.TabService;
import ru.oblavan.core.team.ITeamService;
import ru.oblavan.core.team.TeamService;
import ru.oblavan.core.tide.BukkitTideService;
import ru.oblavan.core.tide.ITideService;
import ru.oblavan.core.transfer.ITransferService;
import ru.oblavan.core.transfer.TransferService;
import ru.oblavan.core.violation.IViolationService;
import ru.oblavan.core.violation.ViolationService;

/**
 * Implements Listener so this instance owns every handler registered in onEnable, which onDisable
 * then removes in one call.
 */
public final class BukkitCorePlugin extends JavaPlugin implements Listener {

    /**
     * SneakyThrows lets checked exceptions from the calls below leave the method without being
     * declared; only the internals selection has its own catch.
     */
    @Override
    @SneakyThrows
    @SuppressWarnings("unchecked")
    public void onEnable() {
        Server server = this.getServer();
        val platform = new BukkitPlatform(
                server,
                this.getLogger(),
                this
        );
        val api = CoreApi.get();
        api.init(platform);
        EventBus<Class<?>> bus = api.bus();
        // When init reports false, background tasks run on a thread-pool scheduler built over the
        // API's own pool instead.
        if (!JavaTaskScheduler.init()) {
            this.getLogger().warning("Cannot use Loom, using API thread pool for background tasks");
            JavaTaskScheduler.setScheduler(new ThreadPoolJavaTaskScheduler(api.getThreadPool()));
        }

        final BukkitInternals internals;
        try {
            // A missing field throws NoSuchFieldException, and a class name with fewer than four
            // dot-separated segments throws from the index, both ending in the catch below.
            Field field = Bukkit.class.getDeclaredField("server");
            // The fast implementation needs all three checks to pass: a public server field on
            // Bukkit, v1_12_R1 as the fourth segment of the server class name
            // (org.bukkit.craftbukkit.v1_12_R1.CraftServer splits into org, bukkit, craftbukkit,
            // v1_12_R1), and a version string containing paper in any letter case.
            if ((field.getModifiers() & Modifier.PUBLIC) != 0 &&
                    "v1_12_R1".equals(server.getClass().getName().split("\\.")[3])
                    && server.getVersion().toLowerCase().contains("paper")
            ) {
                this.getLogger().info("Running in supported environment, using fast BukkitInternals implementation");
                // internals is assigned inside the call in both branches and the catch returns, so
                // code after the try always sees it set.
                BukkitInternals.setInstance(internals = new FastBukkitInternals());
                NbtSupport.setInstance(new FastNbtSupport());
                // Entity data parameters are registered only on the fast path.
                EntityDataParameters.register();
            } else {
                this.getLogger().warning("Running in unsupported environment, BukkitInternals calls will be much slower!");
                BukkitInternals.setInstance(internals = new LegacyBukkitInternals(this));
                NbtSupport.setInstance(new LegacyNbtSupport());
            }
        } catch (Exception ex) {
            this.getLogger().log(Level.SEVERE, "Unable to start", ex);
            // Any failure here disables the plugin and returns before a socket or any service
            // exists, although the API was already initialized above.
            this.getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // When the installed trigger fires, the console runs save-all flush; a failed install
        // comes back as a throwable that is only logged, so startup continues.
        Backups.install(() -> server.dispatchCommand(server.getConsoleSender(), "save-all flush"))
                .ifPresent(t -> this.getLogger().log(Level.SEVERE, "Failed to install posix signal (USR1) for backups!", t));

        ResourceLeakDetection.init();

        val socketClient = new SocketClient(getLogger());
        api.setSocketClient(socketClient);
        // One socket client is shared by most services below; auto-reconnect is switched on before
        // the connect call further down.
        socketClient.setAutoReconnect(true);

        AccountService accountService = new AccountService(socketClient);
        api.registerService(IAccountService.class, accountService);

        BukkitDisplayService displayService = new BukkitDisplayService();
        api.registerService(IDisplayService.class, displayService);

        // The realm service gets the players online at enable time and internals::setMaxPlayers as
        // its way to set the max players, so it has to follow the internals selection.
        val realmService = new BukkitRealmService(
                bus,
                socketClient,
                this.getServer().getOnlinePlayers(),
                internals::setMaxPlayers,
                displayService
        );
        api.registerService(IRealmService.class, realmService);

        PermissionService permissionService = new PermissionService(socketClient);
        api.registerService(IPermissionService.class, permissionService);
        // Chat takes the permission service, and tab below takes it as well, so permissions are
        // built first.
        BukkitChatService chatService = new BukkitChatService(permissionService, getServer());
        api.registerService(IChatService.class, chatService);
        BukkitCommandService commandService = new BukkitCommandService(socketClient);
        api.registerService(ICommandService.class, commandService);

        TabService tabService = new TabService(platform, permissionService);
        api.registerService(ITabService.class, tabService);

        // Tide after Chat and Command, Spy after Command and Tide, Renders after Display.
        api.registerService(ITideService.class, new BukkitTideService(this, getServer()));
        api.registerService(ISpyService.class, new BukkitSpyService(getServer()));
        api.registerService(IKeyService.class, new KeyService(this));
        api.registerService(IRenderService.class, new BukkitRenderService(getServer()));
        api.registerService(IResourcePackService.class, new ResourcePackService());
        api.registerService(ITeamService.class, new TeamService());

        BukkitP13nService p13nService = new BukkitP13nService(this, platform, socketClient, internals);
        api.registerService(IP13nService.class, p13nService);

        api.registerService(IInventoryService.class, new InventoryService(platform));
        // A second inventory service, from the inventory package rather than inventories, is
        // registered under its own interface key alongside the one above.
        api.registerService(ru.oblavan.core.inventory.IInventoryService.class, new ru.oblavan.core.inventory.InventoryService());
        api.registerService(IInvoiceService.class, new BukkitInvoiceService(socketClient));
        KarmaService karmaService = new KarmaService(socketClient);
        api.registerService(IKarmaService.class, karmaService);
        // The predicate accepts every UUID.
        karmaService.enableGG(uuid -> true);
        // Boosters need the realm service, and levels below need the message service, so both of
        // those are built before them.
        api.registerService(IBoosterService.class, new BoosterService(realmService, socketClient));
        api.registerService(IViolationService.class, new ViolationService(socketClient));
        api.registerService(IPartyService.class, new PartyService(socketClient));
        api.registerService(IQueueService.class, new QueueService(socketClient));
        api.registerService(ITransferService.class, new TransferService(socketClient));
        api.registerService(ILocateService.class, new LocateService(socketClient));
        api.registerService(IGuildService.class, new GuildService(socketClient));
        BukkitMessageService messageService = new BukkitMessageService(socketClient, getServer());
        api.registerService(IMessageService.class, messageService);
        api.registerService(ILevelService.class, new LevelService(socketClient, messageService));
        // Coupons and quests cancel every login whose data the tower cannot give, so they join online only.
        if (!api.isOffline()) {
            api.registerService(ICouponsService.class, new BukkitCouponsService(socketClient, commandService));
            // The quest service gets the realm type name read once here, at enable time.
            api.registerService(IQuestService.class, new QuestService(platform, socketClient, realmService.getCurrentRealmInfo().getRealmId().getTypeName()));
        }

        api.registerService(IMapService.class, new MapService());

        if (!api.isOffline()) {
            // Packet names are initialized before the socket connects.
            PacketNameHelper.defaultInit();

            // TOWER_IP has a built-in default when unset, but TOWER_PORT is required: a missing
            // value throws NullPointerException naming it, and a non-decimal value throws
            // NumberFormatException, neither caught in this method.
            final String towerIp = System.getenv().getOrDefault("TOWER_IP", "tower.example");
            final String textPort = Objects.requireNonNull(System.getenv("TOWER_PORT"), "TOWER_PORT");
            final int towerPort = Integer.parseInt(textPort, 10);
            socketClient.connect(towerIp, towerPort, CoreCredentials.fromEnvironment());
            // Table permissions are enabled only after the handshake wait, and before any player
            // listener below is registered.
            socketClient.waitForHandshake();
            permissionService.enableTablePermissions();
            // The hub waits for the tower's hub items in enable, so it joins after the handshake.
            api.registerService(IHubService.class, new HubService(socketClient, realmService, permissionService));
        }

        val eventExecutor = platform.getPlatformEventExecutor();

        // Holds non-fatal load errors per player from pre-login until join; entries expire seven
        // seconds after being written, so a join later than that shows none. Writes come from
        // async pre-login threads while join reads, so the cache is shared across threads.
        Cache<UUID, Set<String>> errorMap = CacheBuilder.newBuilder()
                .expireAfterWrite(7L, TimeUnit.SECONDS)
                .concurrencyLevel(6)
                .build();

        // regular player manager
        eventExecutor.registerListener(AsyncPlayerPreLoginEvent.class, this, e -> {
            val uuid = e.getUniqueId();
            val name = e.getName();
            val load = new AccountEvent.Load(uuid, name);
            // Load handlers run on this async pre-login thread; any throwable refuses the login
            // with its text and posts Unload, so every refused Load is paired with an Unload.
            try {
                bus.post(load);
            } catch (Throwable t) {
                e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, Formatting.error("Не удалось загрузить данные: " + t));
                val unload = new AccountEvent.Unload(uuid, name);
                bus.post(unload);
                return;
            }
            // A handler may cancel the load with a reason instead of throwing; that reason becomes
            // the kick message, and Unload is posted just as above.
            if (load.isCancelled()) {
                e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, Formatting.error(load.getCancelReason()));
                val unload = new AccountEvent.Unload(uuid, name);
                bus.post(unload);
                return;
            }

            // A null set means no errors; a non-null set is stored even when empty, in which case
            // join prints only the heading line.
            Set<String> errors = load.getErrors();
            if (errors != null) {
                errorMap.put(uuid, errors);
            }
        }, EventPriority.NORMAL, true);

        eventExecutor.registerListener(PlayerLoginEvent.class, this, e -> {
            // At MONITOR priority this sees the result the other handlers settled on; a full
            // server is bypassed only when the player's permissions are already loaded and include
            // core.joinfull.force.
            if (e.getResult() == PlayerLoginEvent.Result.KICK_FULL) {
                val uuid = e.getPlayer().getUniqueId();
                if (permissionService.arePermissionsLoaded(uuid) && permissionService.hasPermission(uuid, "core.joinfull.force")) {
                    e.allow();
                }
            }
            // A player kicked at login never quits, so the loaded account is unloaded here.
            if (e.getResult() != PlayerLoginEvent.Result.ALLOWED) {
                // The bypass runs first, so a player let in by core.joinfull.force arrives here as
                // ALLOWED and keeps the account.
                Player p = e.getPlayer();
                bus.post(new AccountEvent.Unload(p.getUniqueId(), p.getName()));
            }
        }, EventPriority.MONITOR, false);

        eventExecutor.registerListener(PlayerQuitEvent.class, this, e -> {
            Player p = e.getPlayer();
            // Quit unloads at HIGH priority, before handlers at HIGHEST and MONITOR see the event.
            bus.post(new AccountEvent.Unload(p.getUniqueId(), p.getName()));
        }, EventPriority.HIGH,false);

        eventExecutor.registerListener(PlayerJoinEvent.class, this, e -> {
            Player p = e.getPlayer();
            // Runs at HIGHEST priority and skips players already gone by then, so neither the
            // permissible swap nor the injection touches a disconnected player.
            if (p.isOnline()) {
                val uuid = p.getUniqueId();
                // The replacement permissible answers every check only while the player is online:
                // op passes all, otherwise the permission service decides by name for the UUID
                // captured above.
                internals.replacePermissible(p, __ -> new PermissibleBase(p) {
                    @Override
                    public final boolean hasPermission(String inName) {
                        return p.isOnline() && (isOp() || permissionService.hasPermission(uuid, inName));
                    }

                    @Override
                    public final boolean hasPermission(Permission perm) {
                        // A Permission object is reduced to its name, so its declared default and
                        // children are not consulted.
                        return hasPermission(perm.getName());
                    }

                    @Override
                    public final boolean isPermissionSet(String name) {
                        // Every name counts as set while the player is online, and none after.
                        return p.isOnline();
                    }

                    @Override
                    public final boolean isPermissionSet(Permission perm) {
                        return p.isOnline();
                    }
                });
                internals.injectPlayer(p);

                // Errors are read and then invalidated, so they are shown once; after the
                // seven-second expiry nothing is shown.
                Set<String> errors = errorMap.getIfPresent(uuid);

                if (errors != null) {
                    errorMap.invalidate(uuid);

                    p.sendMessage(Formatting.error("Во время захода на сервер произошли ошибки, но вход все равно был выполнен: "));
                    errors.forEach(s -> p.sendMessage(Formatting.error(s)));
                }
            }
        }, EventPriority.HIGHEST,false);

        // hide plugin, version and reload commands
        internals.postToMainThreadNextTick(() -> {
            List<String> toRemove = Arrays.asList("plugins", "pl", "version", "ver", "v", "about", "rl", "reload");
            // Runs one main-thread tick later; each of the eight labels is removed bare and with
            // bukkit: and minecraft: prefixes, 24 entries such as pl, bukkit:pl and minecraft:pl,
            // hence the capacity of size times three.
            ArrayList<String> labelsToRemove = new ArrayList<>(toRemove.size() * 3);
            labelsToRemove.addAll(toRemove);
            labelsToRemove.addAll(toRemove.stream()
                    .map("bukkit:"::concat)
                    .collect(Collectors.toList()));
            labelsToRemove.addAll(toRemove.stream()
                    .map("minecraft:"::concat)
                    .collect(Collectors.toList()));
            // Removing keys through keySet drops those entries from the known-command map; labels
            // not present are ignored.
            internals.getKnownCommands().keySet().removeAll(labelsToRemove);
            // A failed WorldEdit injection returns a throwable that is logged as a warning and
            // does not stop the plugin.
            WEInjector.inject(this.getLogger())
                    .ifPresent(t ->
                            this.getLogger().log(Level.WARNING, "Injection into WorldEdit has failed", t));
        });
    }

    @Override
    public void onDisable() {
        // The handlers registered in onEnable are removed before the API is stopped.
        HandlerList.unregisterAll(this);
        CoreApi.get().stop();
    }

}
