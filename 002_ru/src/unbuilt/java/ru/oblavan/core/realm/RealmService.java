/*
 * Keeps a local copy of every realm known to the network and publishes this process's own realm
 * description over the socket client. enable builds the own RealmInfo from environment variables
 * and the platform, then registers listeners. Update packages add, replace or remove entries in
 * the shared map, and an id-assignment package swaps in a new realm id. While connected, two
 * scheduled tasks run: one resends the own info when its hash changes, the other sums player
 * counts over the map every second. On disconnect the map is cleared, the tasks are cancelled and
 * an assigned id falls back to zero.
 */
package ru.oblavan.core.realm;

import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.EventBus;
import ru.oblavan.core.IPlatform;
import ru.oblavan.core.IServerPlatform;
import ru.oblavan.core.JavaInternals;
import ru.oblavan.core.event.RealmIdAssignedEvent;
import ru.oblavan.core.event.TowerEvent;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.AllRealmsPackage;
import ru.oblavan.core.network.packages.AssignNewIdPackage;
import ru.oblavan.core.network.packages.RealmInfoPackage;
import ru.oblavan.core.network.packages.RealmUpdatePackage;

public class RealmService implements IRealmService {

    /**
     * Written by the socket listeners and fillRealmMap, and read by the scheduled summing task and
     * the query methods, which may run on different threads. Starts with capacity 64 and a
     * concurrency level hint of 2.
     */
    private final Map<RealmId, RealmInfo> realmMap = new ConcurrentHashMap<>(64, 0.75F, 2);
    /**
     * Applies server-sent realm changes keyed by the id inside the package's RealmInfo, not by the
     * listener's id argument.
     */
    private final BiConsumer<RealmId, RealmUpdatePackage> updateListener = new BiConsumer<RealmId, RealmUpdatePackage>() {
        @Override
        public void accept(RealmId id, RealmUpdatePackage data) {
            RealmInfo info = data.getRealmInfo();

            switch (data.getCommand()) {
                case ADD:
                    realmMap.put(info.realmId, info);
                    break;
                case UPDATE:
                    // replace only changes an existing entry, so an UPDATE for a realm not yet in
                    // the map is dropped rather than added.
                    realmMap.replace(info.realmId, info);
                    break;
                case REMOVE:
                    realmMap.remove(info.realmId);
                    break;
            }
        }
    };

    /**
     * Handles a server-assigned realm id: the own info takes the new id, and revertToZero marks
     * that it must fall back to id 0 after a disconnect.
     */
    private final BiConsumer<RealmId, AssignNewIdPackage> assignListener = new BiConsumer<RealmId, AssignNewIdPackage>() {
        @Override
        public void accept(RealmId id, AssignNewIdPackage pkg) {
            RealmId newId = pkg.getNewId();
            info.setRealmId(newId);
            revertToZero = true;

            // The id is written in base 10 under the same variable names enable reads, and the
            // event is posted only after info already holds the new id.
            JavaInternals.setEnvironmentValue("REALM_TYPE", newId.getTypeName());
            JavaInternals.setEnvironmentValue("REALM_ID", Integer.toString(newId.getId(), 10));
            bus.post(new RealmIdAssignedEvent(newId));
        }
    };

    private final EventBus bus;
    private final ISocketClient socketClient;
    private RealmInfo info;
    private int totalNetworkPlayers;
    private int totalNetworkMaxPlayers;
    /**
     * Slot 0 holds the 200 ms change-check task and slot 1 the 1 s player-count task; both are
     * null while not connected.
     */
    private final ScheduledFuture<?>[] tasks = {null, null};
    /**
     * Hash of the last info sent; -1 marks that nothing is recorded, so the next updateIfNeeded
     * sends.
     */
    private int lastHash = -1;
    private boolean revertToZero;

    @Override
    public void enable() throws Exception {
        CoreApi api = CoreApi.get();
        IPlatform platform = api.getPlatform();
        InetSocketAddress bindAddress = platform.getBindAddress();
        Map<String, String> env = System.getenv();

        // REALM_TYPE and REALM_ID must be set, since a missing REALM_ID makes parseInt throw and
        // enable fail. REALM_KIND defaults to UNKNOWN, but any other value must match a RealmKind
        // constant or valueOf throws.
        final RealmId realmId = RealmId.of(env.get("REALM_TYPE"), Integer.parseInt(env.get("REALM_ID"), 10));
        RealmKind realmKind = RealmKind.valueOf(env.getOrDefault("REALM_KIND", "UNKNOWN"));
        IServerPlatform serverPlatform = platform instanceof IServerPlatform ? (IServerPlatform) platform : null;

        RealmInfo.Builder infoBuilder = RealmInfo.builder()
                .realmId(realmId)
                .realmKind(realmKind)
                .readableName(realmId.getRealmName())
                .maxPlayers(platform instanceof IServerPlatform ? ((IServerPlatform) platform).getMaxPlayersCount() : 0)
                .port(bindAddress == null ? 0 : bindAddress.getPort());

        // Only a server platform that trusts its bind host sends that host string; otherwise no
        // host is set here.
        if (serverPlatform != null && serverPlatform.shouldTrustBindHost()) {
            System.err.println("Trust host option enabled");
            infoBuilder.trustMyHost(true).host(serverPlatform.getBindAddress().getHostString());
        }

        String proxyPayload = env.get("PROXY_PAYLOAD");
        if (proxyPayload != null) {
            // A malformed Base64 payload is only printed, and the info is still built without an
            // initial payload.
            try {
                infoBuilder.initialPayload(Base64.getDecoder().decode(proxyPayload));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        this.info = infoBuilder.build();

        // Sends the own info once right away, then schedules the two periodic tasks into the tasks
        // slots.
        Consumer<TowerEvent.Connected> startTasks = __ -> {
            this.update();

            ScheduledExecutorService threadPool = api.getThreadPool();
            // Runs every 200 ms after a 200 ms delay and resends the own info only when its hash
            // differs from the last one sent.
            this.tasks[0] = threadPool.scheduleAtFixedRate(this::updateIfNeeded, 200L, 200L, TimeUnit.MILLISECONDS);
            // Sums into locals and assigns the fields only at the end, so the fields hold whole
            // totals. Example: realms with 100 max and 30 online and with 50 max and 10 online,
            // plus a BUNG realm with 500 and 200, give 150 max and 40 online.
            this.tasks[1] = threadPool.scheduleAtFixedRate(() -> {
                int totalNetworkMaxPlayers = 0;
                int totalNetworkPlayers = 0;

                for (RealmInfo info : this.realmMap.values()) {
                    // Realms whose type name is BUNG are left out of the network totals.
                    if ("BUNG".equals(info.getRealmId().getTypeName())) {
                        continue;
                    }

                    totalNetworkMaxPlayers += info.getMaxPlayers();
                    totalNetworkPlayers += info.getCurrentPlayers();
                }

                this.totalNetworkMaxPlayers = totalNetworkMaxPlayers;
                this.totalNetworkPlayers = totalNetworkPlayers;
            }, 1000L, 1000L, TimeUnit.MILLISECONDS);
        };
        // Both handlers are registered with this as owner at priority 100, so unregisterAll in
        // disable removes them.
        this.bus.register(this, TowerEvent.Connected.class, startTasks, 100);
        this.bus.register(this, TowerEvent.Disconnected.class, __ -> {
            // Cached realms are dropped on disconnect, so queries return nothing until updates or
            // fillRealmMap add entries again.
            this.realmMap.clear();
            ScheduledFuture<?> task = this.tasks[0];
            if (task != null) {
                task.cancel(false);
            }
            if ((task = this.tasks[1]) != null) {
                task.cancel(false);
            }
            this.tasks[0] = this.tasks[1] = null;
            // Only an id given by assignListener is reverted: the type is kept and the id becomes
            // 0, both in info and in the environment values.
            if (this.revertToZero) {
                this.revertToZero = false;
                String type = this.info.getRealmId().getTypeName();
                this.info.setRealmId(RealmId.of(type, 0));

                JavaInternals.setEnvironmentValue("REALM_TYPE", type);
                JavaInternals.setEnvironmentValue("REALM_ID", "0");
            }
        }, 100);
        this.socketClient.addListener(RealmUpdatePackage.class, this.updateListener);
        this.socketClient.addListener(AssignNewIdPackage.class, this.assignListener);
        // Enabled again while connected, no Connected event comes, so the tasks start here.
        if (this.socketClient.isHandshakeSent()) startTasks.accept(null);
    }

    @Override
    public void disable() throws Exception {
        // Tasks are cancelled with false, so a pass already running finishes. disable neither
        // clears realmMap nor resets revertToZero.
        this.bus.unregisterAll(this);
        for (int i = 0; i < this.tasks.length; i++) {
            if (this.tasks[i] != null) {
                this.tasks[i].cancel(false);
                this.tasks[i] = null;
            }
        }
        this.socketClient.removeListener(RealmUpdatePackage.class, this.updateListener);
        this.socketClient.removeListener(AssignNewIdPackage.class, this.assignListener);
    }

    @Override
    public RealmInfo getCurrentRealmInfo() {
        return this.info;
    }

    @Override
    public RealmInfo getRealmById(RealmId id) {
        // A null id returns null instead of reaching ConcurrentHashMap.get, which throws on a null
        // key.
        return id == null ? null : this.realmMap.get(id);
    }

    @Override
    public Collection<RealmInfo> getRealms() {
        // Returns the map's live view, so callers see later changes.
        return this.realmMap.values();
    }

    @Override
    public boolean hasAnyRealmsOfType(String type) {
        // type must be non-null, because equals is called on it.
        return this.realmMap.keySet().stream().anyMatch(realmId -> type.equals(realmId.getTypeName()));
    }

    @Override
    public Stream<RealmInfo> getStreamRealmsOfType(String type) {
        return this.realmMap.values().stream().filter(realmInfo -> type.equals(realmInfo.realmId.getTypeName()));
    }

    @Override
    public Map<String, Set<RealmInfo>> getTypesAndRealms() {
        // Builds a fresh map on each call from type name to the realms of that type; with no
        // cached realms it is empty.
        Map<String, Set<RealmInfo>> map = new HashMap<>();
        for (Map.Entry<RealmId, RealmInfo> entry : this.realmMap.entrySet()) {
            map.computeIfAbsent(entry.getKey().getTypeName(), __ -> new HashSet<>(4)).add(entry.getValue());
        }
        return map;
    }

    @Override
    public Set<RealmInfo> getRealmsOfType(String type) {
        return this.getStreamRealmsOfType(type).collect(Collectors.toSet());
    }

    @Override
    public Set<String> getRealmTypes() {
        Set<String> set = new HashSet<>();
        for (RealmInfo info : this.realmMap.values()) {
            set.add(info.realmId.getTypeName());
        }
        return set;
    }

    @Override
    public int getOnlineOnRealms(Predicate<RealmInfo> realm) {
        // Sums current players over the realms matching the predicate; 0 when none match.
        return this.getRealms().stream().filter(realm).mapToInt(RealmInfo::getCurrentPlayers).sum();
    }

    @Override
    public int getOnlineOnRealms(String type) {
        return this.getStreamRealmsOfType(type).mapToInt(RealmInfo::getCurrentPlayers).sum();
    }

    @Override
    public void update() {
        // Sends without checking the handshake and records the resulting hash.
        this.internalUpdate(this.getCurrentRealmInfo(), -1);
    }

    @Override
    public void updateIfNeeded() {
        // Nothing is sent before the handshake, and lastHash stays as it was, so the first pass
        // after the handshake still compares and sends.
        if (!this.socketClient.isHandshakeSent()) {
            return;
        }
        RealmInfo info = this.getCurrentRealmInfo();
        int newHash = info.hashCode();
        if (this.lastHash != newHash) {
            this.internalUpdate(info, newHash);
        }
    }

    @Override
    public void invalidate() {
        // Resets to the marker value so the next updateIfNeeded resends the unchanged info.
        this.lastHash = -1;
    }

    @Override
    public CompletableFuture<Void> fillRealmMap() {
        // Asks the server for all realms and puts each into the map, overwriting existing entries;
        // entries missing from the reply are kept.
        return this.socketClient.writeAndAwaitResponse(new AllRealmsPackage()).thenAccept(response -> {
            RealmInfo[] realms = response.getRealms();
            Map<RealmId, RealmInfo> map = this.realmMap;
            for (RealmInfo realm : realms) {
                map.put(realm.realmId, realm);
            }
        });
    }

    private void internalUpdate(RealmInfo info, int newHash) {
        RealmInfoPackage updatePackage = new RealmInfoPackage(info);
        this.socketClient.write(updatePackage);
        // update passes -1, so the hash is computed here, while updateIfNeeded passes the hash it
        // already computed.
        this.lastHash = newHash == -1 ? info.hashCode() : newHash;
    }

    @Override
    public int getTotalNetworkPlayers() {
        // Value from the last 1-second summing pass; 0 before the first pass.
        return this.totalNetworkPlayers;
    }

    @Override
    public int getTotalNetworkMaxPlayers() {
        return this.totalNetworkMaxPlayers;
    }

    public RealmService(EventBus bus, ISocketClient socketClient) {
        this.bus = bus;
        this.socketClient = socketClient;
    }

}
