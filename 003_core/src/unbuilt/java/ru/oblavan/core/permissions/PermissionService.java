/*
 * Builds and serves per-player permission contexts from the staff group, donate group and default
 * permissions, fetching group names from the remote side through the socket client. Account load
 * and unload events move contexts between permissionMap and the short-lived cache, and the direct
 * lookups fall back to a blocking remote fetch. hasPermission matches held permissions against the
 * request with segment wildcards. A permissions table from the remote side patches group
 * permission sets in place, undoing the previous table's entries first. enable must run before any
 * lookup, since it creates both maps and sets the platform.
 */
package ru.oblavan.core.permissions;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.logging.Level;

import lombok.SneakyThrows;
import ru.oblavan.core.CoreApi;
import ru.oblavan.core.EventBus;
import ru.oblavan.core.IPlatform;
import ru.oblavan.core.event.AccountEvent;
import ru.oblavan.core.event.PermissionsLoadEvent;
import ru.oblavan.core.lib.Futures;
import ru.oblavan.core.lib.MoreCollections;
import ru.oblavan.core.network.Capability;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.GroupsPackage;
import ru.oblavan.core.network.packages.PermissionsTablePackage;
import ru.oblavan.core.network.packages.PermissionsTableUpdatePackage;
import ru.oblavan.core.realm.RealmId;

/**
 * Keeps per-player permission contexts: loaded players in permissionMap, recently unloaded or
 * directly fetched ones in a cache that expires 15 s after last access. groupMap and
 * defaultPermissions are plain collections with no locking.
 */
public final class PermissionService implements IPermissionService {

    /**
     * Added to the socket client by subscribeForPermissionsTable and taken away by
     * unsubscribeFromPermissionsTable.
     */
    private final Capability permissionTableUpdate = Capability.builder()
            .className(PermissionsTableUpdatePackage.class.getName())
            .notification(true)
            .multi(true)
            .build();
    /**
     * Kept in a field so that the same instance is passed to addListener and removeListener; a new
     * lambda at removal would not match the registered one.
     */
    private final BiConsumer<RealmId, PermissionsTableUpdatePackage> tableUpdateListener =
            new BiConsumer<RealmId, PermissionsTableUpdatePackage>() {
        @Override
        public void accept(RealmId realmId, PermissionsTableUpdatePackage packet) {
            applyPermissionsTable(packet.getPermissionMap());
        }
    };
    /**
     * Keyed by group name; registering a second group with the same name replaces the first.
     */
    private final Map<String, IGroup> groupMap = new HashMap<>();
    /**
     * Null until enable runs, so lookups before enable throw NullPointerException.
     */
    private Map<UUID, IPermissionContext> permissionMap;
    private Cache<UUID, IPermissionContext> cache;
    private final ISocketClient socketClient;
    private final Set<String> defaultPermissions = new HashSet<>(64);
    /**
     * Optional extra permissions per player, read only by hasPermission after an exact match
     * fails; null turns them off.
     */
    private Function<UUID, Iterable<String>> playerPermissions;
    /**
     * The last applied table, kept so that its entries can be taken out of each group on the next
     * apply.
     */
    private Map<String, Set<String>> previousPermissionTable;
    /**
     * Read by makeContext, so no context can be built before enable sets it.
     */
    private IPlatform platform;

    /**
     * Live view: groups registered or removed later show up here.
     */
    @Override
    public Collection<IGroup> getRegisteredGroups() {
        return groupMap.values();
    }

    /**
     * The thread pool size serves as the concurrency level of both the cache and permissionMap.
     */
    @Override
    public void enable() throws Exception {
        int concurrencyLevel = CoreApi.get().getThreadPoolSize((Runtime.getRuntime().availableProcessors()));
        cache = CacheBuilder.newBuilder()
                .concurrencyLevel(concurrencyLevel)
                .expireAfterAccess(15L, TimeUnit.SECONDS)
                .build();
        permissionMap = new ConcurrentHashMap<>(32, 0.75F, concurrencyLevel);
        registerDefaultGroups();
        registerDonateGroups();

        CoreApi api = CoreApi.get();
        IPlatform platform = this.platform = api.getPlatform();
        EventBus bus = api.bus();

        // Blocks account loading for up to 5 s per player. On failure, login is cancelled unless
        // the platform supports fallback. With fallback, the player gets the PLAYER/NO groups and
        // an empty extra permission set, so they can still join.
        bus.register(this, AccountEvent.Load.class, e -> {
            // Cancelled loads are skipped, and no request is made for them.
            if (!e.isCancelled()) {
                UUID uuid = e.getUuid();
                CompletableFuture<IPermissionContext> future = loadPermissions(uuid);
                try {
                    // The value is not used; the load stores the context in permissionMap.
                    future.get(5L, TimeUnit.SECONDS);
                } catch (Exception ex) {
                    ex.printStackTrace();

                    if (!platform.supportsFallback()) {
                        e.setCancelled(true);
                        e.setCancelReason("Не удалось загрузить права (" + platform.type() + ')');
                    } else {
                        e.error("Не удалось загрузить права (" + platform.type() + ')');
                        permissionMap.put(uuid, makeContext(new GroupsPackage(
                                uuid, "PLAYER", "NO",
                                null, new HashSet<>(1))));
                    }

                    // Stops the pending request so a late reply does not overwrite the fallback
                    // entry.
                    future.cancel(true);
                }
            }
        }, 100);
        // Unload keeps the context in the cache, so a quick rejoin needs no new fetch.
        bus.register(this, AccountEvent.Unload.class, e -> unloadPermissions(e.getUuid()), 100);
    }

    @Override
    public void disable() throws Exception {
        // Unregisters events first, so no load or unload runs while the maps below are cleared.
        CoreApi.get().bus().unregisterAll(this);
        socketClient.removeListener(PermissionsTableUpdatePackage.class, tableUpdateListener);
        permissionMap.clear();
        cache.invalidateAll();
        defaultPermissions.clear();
        groupMap.clear();
    }

    @Override
    public void registerGroup(IGroup group) {
        Objects.requireNonNull(group, "group");
        // Replaces any group already stored under the same name.
        groupMap.put(group.getName(), group);
    }

    @Override
    public void removeGroup(String groupName) {
        Objects.requireNonNull(groupName, "groupName");
        groupMap.remove(groupName);
    }

    @Override
    public IGroup getGroup(String groupName) {
        return groupName == null ? null : groupMap.get(groupName);
    }

    @Override
    public CompletableFuture<IPermissionContext> loadPermissions(UUID uuid) {
        return Futures.success(getPermissionContext(uuid), context -> {
            // The consumer stores the resulting context in permissionMap under the uuid, replacing
            // any earlier one.
            IPermissionContext context1 = permissionMap.put(uuid, context);
        });
    }

    @Override
    public void unloadPermissions(UUID uuid) {
        IPermissionContext context = permissionMap.remove(uuid);
        if (context != null) {
            // Moved to the cache rather than dropped, so it stays usable for 15 s after the last
            // access.
            cache.put(uuid, context);
        }
    }

    @Override
    public boolean arePermissionsLoaded(UUID uuid) {
        // A context that is only cached still counts as loaded.
        return uuid != null && (permissionMap.containsKey(uuid) || cache.getIfPresent(uuid) != null);
    }

    @Override
    public CompletableFuture<IPermissionContext> getPermissionContext(UUID uuid) {
        // Does not block: a context not already held is fetched, built and returned but not stored
        // in either map.
        IPermissionContext context = getPermissionContextDirectImpl(uuid, false);
        if (context != null) {
            return CompletableFuture.completedFuture(context);
        }
        return getGroupsPacket(uuid).thenApply(this::makeContext);
    }

    @Override
    public IPermissionContext getPermissionContextDirect(UUID uuid) {
        // Blocks up to 5 s on a miss and stores the result only in the cache; a timeout or failure
        // is rethrown unchecked.
        return getPermissionContextDirectImpl(uuid, true);
    }

    @Override
    public void setDefaultPermissions(Iterable<String> permissions, boolean add) {
        Objects.requireNonNull(permissions, "permissions");
        if (add) {
            MoreCollections.addAll(defaultPermissions, permissions);
        } else {
            MoreCollections.removeAll(defaultPermissions, permissions);
        }
    }

    @Override
    public CompletableFuture<IGroup> getStaffGroup(UUID uuid) {
        return getPermissionContext(uuid).thenApply(IPermissionContext::getStaffGroup);
    }

    @Override
    public CompletableFuture<IGroup> getDonateGroup(UUID uuid) {
        return getPermissionContext(uuid).thenApply(IPermissionContext::getDonateGroup);
    }

    @Override
    public CompletableFuture<IGroup> getPlayerGroup(UUID uuid, GroupType groupType) {
        // Any group type other than STAFF yields the donate group.
        return getPermissionContext(uuid).thenApply(ctx -> (
                groupType == GroupType.STAFF ? ctx.getStaffGroup() : ctx.getDonateGroup()
        ));
    }

    @Override
    public CompletableFuture<IGroup> getBestGroup(UUID uuid) {
        return getPermissionContext(uuid).thenApply(IPermissionContext::getBestGroup);
    }

    @Override
    public CompletableFuture<String> getPlayerPrefix(UUID uuid) {
        return getBestGroup(uuid).thenApply(IGroup::getPrefix);
    }

    @Override
    public CompletableFuture<String> getNameColor(UUID uuid) {
        return getPermissionContext(uuid).thenApply(IPermissionContext::getColor);
    }

    @Override
    public boolean isStaffMember(UUID uuid) {
        // A blocking lookup that may make a network request when no context is held.
        IPermissionContext context = getPermissionContextDirect(uuid);
        IGroup group = context == null ? null : context.getStaffGroup();
        return group != null && group.isStaffGroup() && !group.isDefault();
    }

    @Override
    public boolean isDonator(UUID uuid) {
        IPermissionContext context = getPermissionContextDirect(uuid);
        IGroup group = context == null ? null : context.getDonateGroup();
        return group != null && !group.isDefault();
    }

    /**
     * A null or empty permission always passes. A player with no loaded or cached context always
     * fails.
     */
    @Override
    public boolean hasPermission(UUID uuid, String permission) {
        if (permission == null || permission.isEmpty()) return true;
        IPermissionContext context = getPermissionContextDirect(uuid);
        if (context == null) return false;
        Set<String> permissions = context.getPermissions();
        if (permissions.contains(permission)) return true;
        if (playerPermissions != null) {
            Iterable<String> iterable = playerPermissions.apply(uuid);
            if (iterable != null) {
                // Copies before adding player-specific entries, so the context's own set is not
                // changed.
                MoreCollections.addAll(permissions = new HashSet<>(permissions), iterable);
            }
        }
        // Every held permission is tried as a pattern, so the cost grows with the size of the set.
        return permissions.stream().anyMatch(perm -> checkPermission(perm, permission));
    }

    @Override
    public CompletableFuture<Map<String, Set<String>>> getPermissionsTable() {
        // The reply maps group names to permission sets.
        return socketClient.writeAndAwaitResponse(new PermissionsTablePackage()).thenApply(PermissionsTablePackage::getPermissionMap);
    }

    @Override
    @SneakyThrows(Exception.class)
    public void enableTablePermissions() {
        // Applies the current table first and subscribes to updates only after it.
        applyPermissionsTable(getPermissionsTable().get(5L, TimeUnit.SECONDS));
        subscribeForPermissionsTable();
    }

    @Override
    public void subscribeForPermissionsTable() {
        socketClient.addListener(PermissionsTableUpdatePackage.class, tableUpdateListener);
        // The socket client sends the changed capability set at once when handshaked, or with the
        // greeting otherwise.
        socketClient.registerCapability(permissionTableUpdate);
    }

    @Override
    public void unsubscribeFromPermissionsTable() {
        socketClient.removeListener(PermissionsTableUpdatePackage.class, tableUpdateListener);
        socketClient.removeCapability(permissionTableUpdate);
    }

    @Override
    public void applyPermissionsTable(Map<String, Set<String>> table) {
        Map<String, Set<String>> previousTable = this.previousPermissionTable;
        this.previousPermissionTable = table;
        // Example: if the previous table gave a group {a, b} and this one gives {b, c}, a and b
        // are removed and b and c added, leaving c and b plus the group's other permissions.
        // Groups missing from the new table keep the old entries, and unknown names are skipped.
        for (Map.Entry<String, Set<String>> entry : table.entrySet()) {
            String name = entry.getKey();
            IGroup group = getGroup(name);
            if (group == null) continue;

            // The group's own set is changed in place; contexts built earlier hold copies and see
            // the change only when rebuilt.
            Set<String> perms = group.getPermissions();

            if (previousTable != null) {
                Set<String> previousPermissions = previousTable.get(name);
                if (previousPermissions != null) {
                    perms.removeAll(previousPermissions);
                }
            }
            perms.addAll(entry.getValue());
        }
    }

    @Override
    public Set<String> getGroupNames() {
        // A live view of the registered names.
        return groupMap.keySet();
    }

    private CompletableFuture<GroupsPackage> getGroupsPacket(UUID uuid) {
        return socketClient.writeAndAwaitResponse(new GroupsPackage(uuid));
    }

    @SneakyThrows(Exception.class)
    private IPermissionContext getPermissionContextDirectImpl(UUID uuid, boolean doLoad) {
        // Offline mode gives every player an OWNER/GOD context with no network call.
        if (CoreApi.get().isOffline()) {
            // A fresh context is built on every call and never stored.
            return new PermissionContext(StaffGroups.OWNER, DonateGroups.GOD, null, new HashSet<>(1));
        }
        IPermissionContext context = permissionMap.get(uuid);
        if (context == null) {
            context = cache.getIfPresent(uuid);
            if (context == null && doLoad) {
                // The fetched context goes into the cache, not permissionMap.
                cache.put(uuid, context = makeContext(getGroupsPacket(uuid).get(5L, TimeUnit.SECONDS)));
            }
        }
        return context;
    }

    private IPermissionContext makeContext(GroupsPackage packet) {
        IPlatform platform = this.platform;
        if (platform.isPresent("debug.permissions.context-make")) {
            platform.getRootLogger().log(Level.WARNING, "Permissions Context create for " + packet.getPlayerName());
        }
        // Both group names in the packet must be registered. Otherwise getGroup returns null and
        // the getPermissions calls below throw.
        IGroup staffGroup = getGroup(packet.getPlayerGroup());
        IGroup donateGroup = getGroup(packet.getDonateGroup());
        Set<String> defaultPermissions = this.defaultPermissions;
        Set<String> staffPermissions = staffGroup.getPermissions();
        Set<String> donatePermissions = donateGroup.getPermissions();
        // Capacity is the sum of the three sizes with load factor 1, so filling never rehashes.
        // For example, 10 + 5 + 3 gives room for 18.
        Set<String> permissions = new HashSet<>(
                defaultPermissions.size() + staffPermissions.size() + donatePermissions.size(), 1F
        );
        PermissionContext result = new PermissionContext(staffGroup, donateGroup, packet.getColor(), permissions);
        permissions.addAll(defaultPermissions);
        permissions.addAll(staffGroup.getPermissions());
        permissions.addAll(donateGroup.getPermissions());
        // Posted only after the permission set is filled, so listeners see the full set.
        CoreApi.get().bus().post(new PermissionsLoadEvent(packet.getPlayerName(), result));
        return result;
    }

    private void registerDefaultGroups() {
        // enable registers these groups by name before it subscribes to any account events.
        registerGroup(StaffGroups.PLAYER);
        registerGroup(StaffGroups.YOUTUBE);
        registerGroup(StaffGroups.TESTER);
        registerGroup(StaffGroups.BUILDER);
        registerGroup(StaffGroups.SR_BUILDER);
        registerGroup(StaffGroups.CUR_BUILDER);
        registerGroup(StaffGroups.HELPER);
        registerGroup(StaffGroups.MODERATOR);
        registerGroup(StaffGroups.GRAND_MODERATOR);
        registerGroup(StaffGroups.CURATOR);
        registerGroup(StaffGroups.ADMIN);
        registerGroup(StaffGroups.DEVELOPER);
        registerGroup(StaffGroups.OWNER);
        registerGroup(StaffGroups.LOCAL_STAFF);
    }

    private void registerDonateGroups() {
        registerGroup(DonateGroups.NO);
        registerGroup(DonateGroups.IRON);
        registerGroup(DonateGroups.VIP);
        registerGroup(DonateGroups.VIP_PLUS);
        registerGroup(DonateGroups.GOLD);
        registerGroup(DonateGroups.PREMIUM);
        registerGroup(DonateGroups.PREMIUM_PLUS);
        registerGroup(DonateGroups.DIAMOND);
        registerGroup(DonateGroups.MVP);
        registerGroup(DonateGroups.MVP_PLUS);
        registerGroup(DonateGroups.EMERALD);
        registerGroup(DonateGroups.SPONSOR);
        registerGroup(DonateGroups.HE_TOPT);
        registerGroup(DonateGroups.GOD);
    }

    /**
     * Segments are compared left to right. The first differing segment decides, and it matches
     * only if the held segment is "*". With no difference, both must have the same segment count.
     * For example, "chat.*" grants "chat.color" but not "chat", and "*" grants anything.
     */
    private boolean checkPermission(String has, String required) {
        if (required.equals(has)) {
            return true;
        }
        // split takes a regex, so the dot must be escaped.
        String[] splitHas = has.split("\\.");
        String[] splitRequired = required.split("\\.");

        // Example: "a.*.c" against "a.b.c" differs first at "*", so it grants; "a.*.c" also grants
        // "a.b.d", since checking stops at the first difference. "chat.color" against "chat" has
        // no difference in one segment, but the counts differ, so it fails.
        int lower = Math.min(splitHas.length, splitRequired.length);
        for (int i = 0; i < lower; i++) {
            String hasPart = splitHas[i];

            if (!hasPart.equals(splitRequired[i])) {
                return hasPart.equals("*");
            }
        }
        return splitRequired.length == splitHas.length;
    }

    public PermissionService(ISocketClient socketClient) {
        // This client serves every remote request and the permissions table subscription.
        this.socketClient = socketClient;
    }

    @Override
    public Set<String> getDefaultPermissions() {
        // Returns the live set, so callers change the defaults used by later contexts.
        return defaultPermissions;
    }

    @Override
    public void setPlayerPermissions(Function<UUID, Iterable<String>> playerPermissions) {
        this.playerPermissions = playerPermissions;
    }
}
