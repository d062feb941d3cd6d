/*
 * Keeps a permission context per player UUID, joining a staff group, a donate group, a name color
 * and the union of default, staff and donate permissions. Contexts of online players sit in
 * permissionMap; on unload they move to a cache that expires 15 seconds after last access, and
 * lookups try the map, then the cache, then ask the socket server for a GroupsPackage. enable must
 * run first, since it builds both stores, registers the built-in groups and hooks account load and
 * unload events. A server permissions table can be layered onto group permissions, replacing the
 * previous table's entries per group.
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

import lombok.Getter;
import lombok.Setter;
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

public final class PermissionService implements IPermissionService {
	/**
	 * One instance is used both to register and to remove the capability, so the socket client
	 * sees the same object each time.
	 */
	private final Capability permissionTableUpdate = Capability.builder()
			.className(PermissionsTableUpdatePackage.class.getName())
			.notification(true)
			.multi(true)
			.build();
	/**
	 * Held in a field so subscribe, unsubscribe and disable all pass the same listener instance to
	 * the socket client.
	 */
	private final BiConsumer<RealmId, PermissionsTableUpdatePackage> tableUpdateListener = new BiConsumer<RealmId, PermissionsTableUpdatePackage>() {
		@Override
		public void accept(RealmId __, PermissionsTableUpdatePackage packet) {
			applyPermissionsTable(packet.getPermissionMap());
		}
	};
	/**
	 * Keyed by group name; registering a group whose name is already present replaces the old one.
	 */
	private final Map<String, IGroup> groupMap = new HashMap<>();

	/**
	 * Both stores are null until enable creates them.
	 */
	private Map<UUID, IPermissionContext> permissionMap;
	private Cache<UUID, IPermissionContext> cache;

	private final ISocketClient socketClient;
	@Getter
	private final Set<String> defaultPermissions = new HashSet<>(64);

	/**
	 * Optional source of extra per-player permissions, read only by hasPermission after an exact
	 * match fails.
	 */
	@Setter
	private Function<UUID, Iterable<String>> playerPermissions;

	/**
	 * The last table applied, kept so its entries can be stripped from each group before the next
	 * table is added.
	 */
	private Map<String, Set<String>> previousPermissionTable;
	private IPlatform platform;

	public PermissionService(ISocketClient socketClient) {
		this.socketClient = socketClient;
	}

	@Override
	public Collection<IGroup> getRegisteredGroups() {
		return groupMap.values();
	}

	@Override
	public void enable() throws Exception {
		// The same concurrency level sizes both the cache and the map.
		int concurrencyLevel = CoreApi.get().getThreadPoolSize(Runtime.getRuntime().availableProcessors());

		cache = CacheBuilder.newBuilder()
			.concurrencyLevel(concurrencyLevel).expireAfterAccess(15, TimeUnit.SECONDS).build();
		permissionMap = new ConcurrentHashMap<>(32, 0.75f, concurrencyLevel);

		registerDefaultGroups();
		registerDonateGroups();

		CoreApi api = CoreApi.get();
		IPlatform platform = this.platform = api.getPlatform();
		EventBus<Class<?>> bus = api.bus();

		// Runs at priority 100 and blocks the event for up to 5 seconds. loadPermissions passes a
		// callback that puts the context into permissionMap.
		bus.register(this, AccountEvent.Load.class, e -> {
			if (e.isCancelled()) return;

			UUID uuid = e.getUuid();
			CompletableFuture<IPermissionContext> future = loadPermissions(uuid);

			try {
				future.get(5, TimeUnit.SECONDS);
			} catch (Exception ex) {
				ex.printStackTrace();
				// Without fallback the account load is cancelled. With fallback the player gets a
				// context built for the PLAYER staff group and the NO donate group, so both of
				// those names must be registered.
				if (!platform.supportsFallback()) {
					e.setCancelled(true);
					e.setCancelReason("Не удалось загрузить права (" + platform.type() + ')');
				} else {
					e.error("Не удалось загрузить права (" + platform.type() + ')');
					permissionMap.put(uuid, makeContext(new GroupsPackage(uuid, "PLAYER", "NO", null, new HashSet<>(1))));
				}
				future.cancel(true);
			}
		}, 100);
		// Unloading moves the context to the cache instead of dropping it.
		bus.register(this, AccountEvent.Unload.class, e -> unloadPermissions(e.getUuid()), 100);
	}

	@Override
	public void disable() throws Exception {
		// Listeners are detached before the stores are cleared. A later enable rebuilds the map,
		// the cache and the built-in groups but not the default permissions.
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
		groupMap.put(group.getName(), group);
	}

	@Override
	public void removeGroup(String groupName) {
		Objects.requireNonNull(groupName, "groupName");
		groupMap.remove(groupName);
	}

	@Override
	public IGroup getGroup(String groupName) {
		// A null name returns null directly instead of reaching the map.
		return groupName == null ? null : groupMap.get(groupName);
	}

	@Override
	public CompletableFuture<IPermissionContext> loadPermissions(UUID uuid) {
		return Futures.success(getPermissionContext(uuid), context -> {
			permissionMap.put(uuid, context);
		});
	}

	@Override
	public void unloadPermissions(UUID uuid) {
		IPermissionContext context = permissionMap.remove(uuid);
		// A player who returns before the cache entry expires gets this context back without a
		// network request.
		if (context != null) cache.put(uuid, context);
	}

	@Override
	public boolean arePermissionsLoaded(UUID uuid) {
		// A context that is only in the cache still counts as loaded.
		return uuid != null && (permissionMap.containsKey(uuid) || cache.getIfPresent(uuid) != null);
	}

	@Override
	public CompletableFuture<IPermissionContext> getPermissionContext(UUID uuid) {
		// Looks up without fetching; on a miss it fetches asynchronously, and the result is not
		// stored here. loadPermissions is the caller that stores it.
		IPermissionContext context = getPermissionContextDirectImpl(uuid, false);
		if (context != null) {
			return CompletableFuture.completedFuture(context);
		}
		return getGroupsPacket(uuid).thenApply(this::makeContext);
	}

	@Override
	public IPermissionContext getPermissionContextDirect(UUID uuid) {
		// Blocks up to 5 seconds on a miss and puts the fetched context into the cache, not into
		// permissionMap.
		return getPermissionContextDirectImpl(uuid, true);
	}

	@Override
	public void setDefaultPermissions(Iterable<String> permissions, boolean add) {
		Objects.requireNonNull(permissions, "permissions");

		if (add) MoreCollections.addAll(defaultPermissions, permissions);
		else MoreCollections.removeAll(defaultPermissions, permissions);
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
		return getPermissionContext(uuid).thenApply(ctx -> groupType == GroupType.STAFF ? ctx.getStaffGroup() : ctx.getDonateGroup());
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

	@Override
	public boolean hasPermission(UUID uuid, String permission) {
		// A null or empty permission is always granted.
		if (permission == null || permission.isEmpty())
			return true;

		IPermissionContext context = getPermissionContextDirect(uuid);
		if (context == null) return false;

		Set<String> permissions = context.getPermissions();
		// Exact match on the context's own set, with no copy.
		if (permissions.contains(permission)) return true;

		if (playerPermissions != null) {
			Iterable<String> iterable = playerPermissions.apply(uuid);
			if (iterable != null) {
				// Extra permissions go into a copy, so the context's set stays unchanged.
				MoreCollections.addAll(permissions = new HashSet<>(permissions), iterable);
			}
		}

		// Falls back to wildcard matching against every held permission.
		return permissions.stream().anyMatch(perm -> checkPermission(perm, permission));
	}

	@Override
	public CompletableFuture<Map<String, Set<String>>> getPermissionsTable() {
		return socketClient.writeAndAwaitResponse(new PermissionsTablePackage())
				.thenApply(PermissionsTablePackage::getPermissionMap);
	}

	@Override
	@SneakyThrows
	public void enableTablePermissions() {
		// Waits up to 5 seconds; SneakyThrows lets a timeout or execution failure escape as an
		// undeclared checked exception.
		applyPermissionsTable(getPermissionsTable().get(5, TimeUnit.SECONDS));
		subscribeForPermissionsTable();
	}

	@Override
	public void subscribeForPermissionsTable() {
		socketClient.addListener(PermissionsTableUpdatePackage.class, tableUpdateListener);
		socketClient.registerCapability(permissionTableUpdate);
	}

	@Override
	public void unsubscribeFromPermissionsTable() {
		socketClient.removeListener(PermissionsTableUpdatePackage.class, tableUpdateListener);
		socketClient.removeCapability(permissionTableUpdate);
	}

	@Override
	public void applyPermissionsTable(Map<String, Set<String>> table) {
		// The new table is recorded before the loop, including entries for groups that are not
		// registered.
		Map<String, Set<String>> previousTable = previousPermissionTable;
		previousPermissionTable = table;

		for (Map.Entry<String, Set<String>> entry : table.entrySet()) {
			String name = entry.getKey();
			IGroup group = getGroup(name);
			if (group == null) continue;

			// The group's own set is changed in place. Contexts already built copied group
			// permissions in makeContext, so they keep their old permissions until rebuilt.
			Set<String> perms = group.getPermissions();
			if (previousTable != null) {
				Set<String> previousPermissions = previousTable.get(name);
				// Example: a previous table of ADMIN {a,b} and a new one of ADMIN {b,c} removes a
				// and b, then adds b and c. Any group permission equal to a previous entry is
				// removed, whatever its origin.
				if (previousPermissions != null)
					perms.removeAll(previousPermissions);
			}

			perms.addAll(entry.getValue());
		}
	}

	@Override
	public Set<String> getGroupNames() {
		// Returns the live key view of groupMap.
		return groupMap.keySet();
	}

	private CompletableFuture<GroupsPackage> getGroupsPacket(UUID uuid) {
		return socketClient.writeAndAwaitResponse(new GroupsPackage(uuid));
	}

	@SneakyThrows
	private IPermissionContext getPermissionContextDirectImpl(UUID uuid, boolean doLoad) {
		// In offline mode every UUID gets a new OWNER and GOD context with a null color and an
		// empty permission set, and it is never stored.
		if (CoreApi.get().isOffline()) return new PermissionContext(StaffGroups.OWNER, DonateGroups.GOD, null, new HashSet<>(1));

		IPermissionContext context = permissionMap.get(uuid);
		if (context == null) {
			context = cache.getIfPresent(uuid);
			// The blocking fetch happens only when doLoad is true; get rethrows a timeout through
			// SneakyThrows.
			if (context == null && doLoad) {
				cache.put(uuid,
					context = makeContext(getGroupsPacket(uuid).get(5, TimeUnit.SECONDS))
				);
			}
		}

		return context;
	}

	private IPermissionContext makeContext(GroupsPackage packet) {
		IPlatform platform = this.platform;
		// A platform debug flag logs every context creation at WARNING.
		if (platform.isPresent("debug.permissions.context-make")) {
			platform.getRootLogger().log(Level.WARNING, "Permissions Context create for " + packet.getPlayerName());
		}

		// Both groups are dereferenced below, so the packet's group names must be registered or
		// this throws a NullPointerException.
		IGroup staffGroup = getGroup(packet.getPlayerGroup());
		IGroup donateGroup = getGroup(packet.getDonateGroup());

		Set<String> defaultPermissions = this.defaultPermissions;
		Set<String> staffPermissions = staffGroup.getPermissions();
		Set<String> donatePermissions = donateGroup.getPermissions();
		// With load factor 1 and a capacity equal to the combined sizes, the set never has to
		// resize while being filled.
		Set<String> permissions = new HashSet<>(defaultPermissions.size() + staffPermissions.size() + donatePermissions.size(), 1);

		// The context holds this same set instance, which is filled afterwards, so it ends up
		// seeing every added permission.
		PermissionContext result = new PermissionContext(staffGroup, donateGroup, packet.getColor(), permissions);

		permissions.addAll(defaultPermissions);
		permissions.addAll(staffGroup.getPermissions());
		permissions.addAll(donateGroup.getPermissions());

		// Posted on every creation, including fallback contexts and cache-miss fetches.
		CoreApi.get().bus().post(new PermissionsLoadEvent(packet.getPlayerName(), result));

		return result;
	}

	private void registerDefaultGroups() {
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
	 * Compares dot-separated parts left to right, and the first differing part decides the result.
	 * Examples: "a.*" grants "a.b" and "a.b.c"; "*" grants "x.y"; "a.*.c" grants "a.b.d"; "a.b"
	 * does not grant "a.b.c".
	 */
	private boolean checkPermission(String has, String required) {
		if (required.equals(has)) return true;

		String[] splitHas = has.split("\\.");
		String[] splitRequired = required.split("\\.");

		int lower = Math.min(splitHas.length, splitRequired.length);

		for (int i = 0; i < lower; i++) {
			String hasPart = splitHas[i];
			if (!hasPart.equals(splitRequired[i])) {
				return hasPart.equals("*");
			}
		}

		// When every shared part matches, the lengths must be equal, so "a.*" does not grant "a".
		// split drops trailing empty parts, so "a." grants "a".
		return splitRequired.length == splitHas.length;
	}
}
