/*
 * Builds the hub's mode-selection and server-selection menus from item data and layout patterns
 * received over the socket client. enable registers the listeners and pre-fetches the items;
 * incoming packets replace the pattern and items and drop both cached menus.
 * openMinigamesInventory shows one icon per mode with summed online counts, and a click goes to
 * onGameSelected. That method either sends the player to a lobby realm or opens a per-type server
 * menu, which is cached in gamesCache. The pattern is assigned only by the two packet listeners,
 * so both menus need one of those packets to have arrived first.
 */
package ru.oblavan.core.hub;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.dependencies.ServiceDependencies;
import ru.oblavan.core.formatting.Color;
import ru.oblavan.core.formatting.Colors;
import ru.oblavan.core.formatting.Formatting;
import ru.oblavan.core.internal.BukkitInternals;
import ru.oblavan.core.inventories.IInventoryService;
import ru.oblavan.core.inventories.InventoryContents;
import ru.oblavan.core.inventories.InventoryContentsData;
import ru.oblavan.core.inventories.InventoryItem;
import ru.oblavan.core.inventories.InventoryProvider;
import ru.oblavan.core.item.Items;
import ru.oblavan.core.lobby.UtilDisplay;
import ru.oblavan.core.nbt.NbtBase;
import ru.oblavan.core.nbt.NbtGsonAdapter;
import ru.oblavan.core.network.Capability;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.HubItemsPackage;
import ru.oblavan.core.network.packages.HubItemsUpdatePackage;
import ru.oblavan.core.permissions.IPermissionService;
import ru.oblavan.core.realm.IRealmService;
import ru.oblavan.core.realm.RealmId;
import ru.oblavan.core.realm.RealmInfo;
import ru.oblavan.core.transfer.ITransferService;
import ru.oblavan.core.util.UtilLegacy;

@ServiceDependencies(@ServiceDependencies.Dependency(
        value = {
                IRealmService.class,
                IInventoryService.class,
                ITransferService.class,
                IPermissionService.class
        },
        required = true,
        description = {
                "IRealmService: required to check if any minigame of type is online or not",
                "IInventoryService: Required to open inventory with available minigames",
                "ITransferService: to transfer players between minigames",
                "IPermissionService: to check if player can join on full server"
        }
))
public final class HubService implements IHubService {

    private final ISocketClient socketClient;
    private final IRealmService realmService;
    private final IPermissionService permissionService;
    // Gray pane that fills every 'o' slot of the server menu when a type has no known realms.
    private final InventoryItem unknown = InventoryItem.empty(Items.builder()
            .type(Material.STAINED_GLASS_PANE)
            .color(Color.GRAY)
            .displayName("§8--")
            .build());
    // Per-type server menus; an entry expires 15 seconds after its last access, and every packet
    // listener call clears all entries.
    private final LoadingCache<String, InventoryContentsData> gamesCache = CacheBuilder.newBuilder()
            .expireAfterAccess(15, TimeUnit.SECONDS)
            .build(new CacheLoader<String, InventoryContentsData>() {
                @Override
                public InventoryContentsData load(String type) {
                    // The pattern is read when the entry loads, so a menu keeps the layout that
                    // was current at that time until it is invalidated.
                    String[] gamesPattern = pattern.serversPattern;
                    return InventoryContentsData.builder()
                            .title("Выбор сервера")
                            .rows(gamesPattern.length)
                            .provider(new InventoryProvider() {
                                @Override
                                public void init(Player p, InventoryContents contents) {
                                    update(p, contents);
                                }

                                @Override
                                public void update(Player p, InventoryContents contents) {
                                    contents.setLayout(gamesPattern);
                                    // Sorting by realm id keeps the servers in ascending id order
                                    // each time the menu refreshes.
                                    List<RealmInfo> sorted = realmService.getStreamRealmsOfType(type)
                                            .filter(info -> info.getRealmId().getId() > 0) // remove unknown realms
                                            .sorted(Comparator.comparingInt(o -> o.getRealmId().getId()))
                                            .collect(Collectors.toList());
                                    if (sorted.isEmpty()) {
                                        contents.fillMask('o', unknown);
                                        return;
                                    }
                                    UUID uuid = p.getUniqueId();
                                    boolean countExtraSlots = HubUtil.areExtraSlotsAvailable(permissionService, uuid);
                                    // One 'o' slot is left out: with 5 realms and 4 'o' slots,
                                    // count is min(5, 3) = 3.
                                    int count = Math.min(sorted.size(), contents.size('o') - 1);
                                    Iterator<RealmInfo> iterator = sorted.iterator();
                                    for (int i = 0; i < count; i++) {
                                        RealmInfo realm = iterator.next();
                                        contents.add('o', InventoryItem.of(
                                                UtilDisplay.createServerAvailabilityIcon(realm, countExtraSlots).build(),
                                                e -> HubUtil.transfer(permissionService, socketClient, p, realm)
                                        ));
                                    }
                                }
                            })
                            .build();
                }
            });
    // Built lazily by openMinigamesInventory and set back to null by the listeners, so the next
    // open rebuilds it with the new pattern and items.
    private InventoryContentsData typesInventory;
    private final Capability capability = Capability.builder()
            .className(HubItemsUpdatePackage.class.getName())
            .notification(true)
            .build();
    // Both listeners do the same swap: a new pattern and item list, then both menu caches are
    // cleared so nothing stale is shown.
    private final BiConsumer<RealmId, HubItemsPackage> packetListener = (realmId, packet) -> {
        pattern = new Pattern(packet.getServersPattern(), packet.getTypesPattern());
        items = convert(packet.getItems()); // update items
        gamesCache.invalidateAll(); // remove all cached inventories
        typesInventory = null; // reset cached inventory
    };
    private final BiConsumer<RealmId, HubItemsUpdatePackage> updatePacketListener = (realmId, packet) -> {
        pattern = new Pattern(packet.getServersPattern(), packet.getTypesPattern());
        items = convert(packet.getItems()); // update items
        gamesCache.invalidateAll(); // remove all cached inventories
        typesInventory = null; // reset cached inventory
    };
    private Pattern pattern;
    private List<BukkitHubItem> items;

    @Override
    public void enable() throws Exception {
        socketClient.registerCapability(capability);
        socketClient.addListener(HubItemsPackage.class, packetListener);
        socketClient.addListener(HubItemsUpdatePackage.class, updatePacketListener);
        GlobalSerializers.configure(builder -> builder.registerTypeHierarchyAdapter(NbtBase.class, new NbtGsonAdapter()));
        // pre-fetch items
        getHubItems().get(3, TimeUnit.SECONDS);
    }

    @Override
    public void disable() throws Exception {
        socketClient.removeListener(HubItemsPackage.class, packetListener);
        socketClient.removeListener(HubItemsUpdatePackage.class, updatePacketListener);
        socketClient.removeCapability(capability);
    }

    @Override
    public CompletableFuture<List<BukkitHubItem>> getHubItems() {
        List<BukkitHubItem> items = this.items;
        if (items != null) {
            return CompletableFuture.completedFuture(items);
        }
        return socketClient.writeAndAwaitResponse(new HubItemsPackage())
                .thenApply(response -> this.items = convert(response.getItems()));
    }

    @Override
    public void openMinigamesInventory(final Player p) {
        InventoryContentsData inventory = typesInventory;
        if (inventory == null) {
            String[] typesPattern = pattern.typesPattern;
            typesInventory = inventory = InventoryContentsData.builder()
                    .rows(typesPattern.length)
                    .title("Выбор режима")
                    .provider(new InventoryProvider() {
                        @Override
                        public void init(Player p, InventoryContents contents) {
                            contents.setLayout(typesPattern);
                            int size = items.size();
                            BukkitInternals internals = BukkitInternals.internals();
                            for (int i = 0; i < size; i++) {
                                BukkitHubItem hubItem = items.get(i);
                                String type = hubItem.getRealmType();
                                List<RealmInfo> realms = realmService.getStreamRealmsOfType(type)
                                        .filter(info -> info.getRealmId().getId() > 0) // remove unknown realms
                                        .collect(Collectors.toList());
                                // A type with no positive-id realm gets a gray, unclickable copy
                                // of its icon.
                                if (realms.isEmpty()) {
                                    ItemStack stack = hubItem.toItemStack().clone();
                                    ItemMeta meta = internals.getItemMetaFast(stack);
                                    meta.setDisplayName(Colors.cGray + ChatColor.stripColor(meta.getDisplayName()));
                                    internals.setItemMeta(stack, meta);
                                    contents.add('o', InventoryItem.empty(stack));
                                    continue;
                                }
                                // Cloning keeps the cached stack inside BukkitHubItem from gaining
                                // the online lore.
                                Items.Builder item = Items.fromStack(hubItem.toItemStack().clone());
                                int current = 0;
                                int max = 0;

                                int count = realms.size();
                                boolean extraSlots = HubUtil.areExtraSlotsAvailable(permissionService, p.getUniqueId());
                                // Shared across all realms of this type, so a serviced type is
                                // counted once per icon.
                                HashSet<String> countedServicedTypes = new HashSet<>(4);
                                for (int x = 0; x < count; x++) {
                                    RealmInfo next = realms.get(x);
                                    int[] result = countOnline(next, extraSlots, countedServicedTypes);
                                    current += result[0];
                                    max += result[1];
                                }
                                // For example, realms at 10/50 and 5/50 with no serviced types
                                // give "Онлайн: 15/100".
                                item.loreLines("", Colors.cYellow + "Онлайн: " + current + Colors.cPink + '/' + Colors.cYellow + max);
                                contents.add('o', InventoryItem.of(item.build(), click -> onGameSelected(p, type)));
                            }
                        }
                    })
                    .build();
        }
        inventory.newContents().open(p);
    }

    @Override
    public void onGameSelected(Player p, String type) {
        List<RealmInfo> infos = realmService.getStreamRealmsOfType(type)
                .filter(info -> info.getRealmId().getId() > 0)
                .collect(Collectors.toList());

        int count = infos.size();
        if (count == 0) {
            p.sendMessage(Formatting.error("Похоже, режим уже оффлайн :c"));
            p.closeInventory(InventoryCloseEvent.Reason.PLUGIN);
            return;
        }

        // if there are lobby server, just transfer player to it: no need to open inventory :D
        if (infos.stream().anyMatch(RealmInfo::isLobbyServer)) {
            RealmInfo maybeLobby = UtilLegacy.findBestFreeServer(infos);
            if (maybeLobby == null) {
                p.sendMessage(Formatting.error("Похоже, режим уже оффлайн :c"));
                p.closeInventory(InventoryCloseEvent.Reason.PLUGIN);
                return;
            }
            HubUtil.transfer(permissionService, socketClient, p, maybeLobby);
            return;
        }

        // getUnchecked builds the menu through the loader on a miss and reuses it on later calls.
        gamesCache.getUnchecked(type)
                .newContents()
                .open(p);
    }

    // Returns {current, max} for one realm plus all realms of each serviced type not yet in
    // countServiced. For example, a realm at 3/20 that services type X, where X has realms at 2/10
    // and 4/10, gives {9, 40} without extra slots; a later realm that also services X adds nothing
    // for X.
    private int[] countOnline(RealmInfo info, boolean countExtraSlots, Set<String> countServiced) {
        int currentPlayers = info.getCurrentPlayers();
        int maxPlayers = info.getMaxPlayers();
        if (countExtraSlots) {
            maxPlayers += UtilLegacy.fallbackExtraSlots(info, info.getExtraSlots());
        }
        String[] serviced = info.getServicedServers();
        if (serviced != null) {
            int servicedLength = serviced.length;
            if (servicedLength != 0) {
                for (int i = 0; i < servicedLength; i++) {
                    String servicedType = serviced[i];
                    if (countServiced.add(servicedType)) { // skip types that were already counted
                        Set<RealmInfo> set = realmService.getRealmsOfType(servicedType);
                        int realmsLength = set.size();
                        // The type stays marked as counted even when it has no realms.
                        if (realmsLength == 0) continue;
                        Iterator<RealmInfo> iterator = set.iterator();
                        for (int x = 0; x < realmsLength; x++) {
                            RealmInfo next = iterator.next();
                            currentPlayers += next.getCurrentPlayers();
                            maxPlayers += next.getMaxPlayers();
                            if (countExtraSlots) {
                                maxPlayers += UtilLegacy.fallbackExtraSlots(next, next.getExtraSlots());
                            }
                        }
                    }
                }
            }
        }
        return new int[]{currentPlayers, maxPlayers};
    }

    // Wraps each received HubItem in a BukkitHubItem, whose stack is not built until it is first
    // requested.
    private List<BukkitHubItem> convert(List<HubItem> items) {
        return items.stream()
                .map(BukkitHubItem::new)
                .collect(Collectors.toList());
    }

    // Both layouts sit in one object that is replaced as a whole, so readers always get the server
    // and mode layouts from the same packet.
    private static class Pattern {
        final String[] serversPattern;
        final String[] typesPattern;

        private Pattern(String[] serversPattern, String[] typesPattern) {
            this.serversPattern = serversPattern;
            this.typesPattern = typesPattern;
        }
    }

    public HubService(ISocketClient socketClient, IRealmService realmService, IPermissionService permissionService) {
        this.socketClient = socketClient;
        this.realmService = realmService;
        this.permissionService = permissionService;
    }

}
