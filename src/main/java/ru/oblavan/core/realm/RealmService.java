/*
 * Keeps a local copy of every realm the socket server reports and publishes this process's own
 * realm info to it. Update packages add, replace or remove entries in a concurrent map keyed by
 * realm id, and an assign package swaps in a new id for the local realm. While connected, one
 * repeating task resends the local info when its hash changes and another recomputes network-wide
 * player totals. A disconnect stops both tasks, empties the map and resets a server-assigned id to
 * 0.
 */
package ru.oblavan.core.realm;

import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.EventBus;
import ru.oblavan.core.IPlatform;
import ru.oblavan.core.IPlatformScheduler;
import ru.oblavan.core.IServerPlatform;
import ru.oblavan.core.JavaInternals;
import ru.oblavan.core.Task;
import ru.oblavan.core.event.RealmIdAssignedEvent;
import ru.oblavan.core.event.TowerEvent;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.AssignNewIdPackage;
import ru.oblavan.core.network.packages.RealmInfoPackage;
import ru.oblavan.core.network.packages.RealmUpdatePackage;

@SuppressWarnings("PackageAccessibility")
public class RealmService implements IRealmService {

    /**
     * Written by socket listeners and read by the async totals task and callers; the last argument
     * sizes it for about two concurrent writers.
     */
    private final Map<RealmId, RealmInfo> realmMap = new ConcurrentHashMap<>(64, 0.75F, 2);

    private final BiConsumer<RealmId, RealmUpdatePackage> updateListener = new BiConsumer<RealmId, RealmUpdatePackage>() {
        @Override
        public void accept(RealmId id, RealmUpdatePackage realmUpdatePackage) {
            RealmInfo info = realmUpdatePackage.getRealmInfo();
            // The command decides the map change, and the key comes from the carried info, not
            // from the listener's id argument.
            switch (realmUpdatePackage.getCommand()) {
                case ADD:
                    realmMap.put(info.realmId, info);
                    break;
                case UPDATE:
                    // replace only acts when the id is already present, so an UPDATE for a realm
                    // never ADDed is dropped.
                    realmMap.replace(info.realmId, info);
                    break;
                case REMOVE:
                    realmMap.remove(info.realmId);
                    break;
            }
        }
    };

    private final BiConsumer<RealmId, AssignNewIdPackage> assignListener = new BiConsumer<RealmId, AssignNewIdPackage>() {
        @Override
        public void accept(RealmId realmId, AssignNewIdPackage assignNewIdPackage) {
            RealmId newId = assignNewIdPackage.getNewId();
            // Mutates the shared local info in place, and the environment writes below keep
            // REALM_TYPE and REALM_ID in step with it.
            info.setRealmId(newId);
            revertToZero = true;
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
     * Slot 0 holds the 200 ms change-check task and slot 1 the 1 s totals task; null means not
     * running.
     */
    private final Task<?>[] tasks = new Task[]{null, null};

    /**
     * Hash of the info last written to the socket; -1 forces a resend on the next check.
     */
    private int lastHash = -1;

    private boolean revertToZero;

    @Override
    public void enable() throws Exception {
        CoreApi api = CoreApi.get();
        IPlatform platform = api.getPlatform();
        InetSocketAddress bindAddress = platform.getBindAddress();

        // Integer.parseInt throws NumberFormatException when REALM_ID is unset or not decimal, so
        // enable fails before anything is registered.
        RealmId realmId = RealmId.of(System.getenv("REALM_TYPE"), Integer.parseInt(System.getenv("REALM_ID"), 10));
        info = RealmInfo.builder()
                .realmId(realmId)
                .readableName(realmId.getRealmName())
                .maxPlayers(platform instanceof IServerPlatform ? ((IServerPlatform) platform).getMaxPlayersCount() : 0)
                .port(bindAddress == null ? 0 : bindAddress.getPort())
                .build();

        // Sends the info once unconditionally, then schedules both repeating tasks; it is used for
        // the Connected event and for an enable that happens while already connected.
        Consumer<TowerEvent.Connected> startTasks = __ -> {
            update();
            IPlatformScheduler scheduler = IPlatform.get().getScheduler();
            tasks[0] = scheduler.runAsyncRepeating(this::updateIfNeeded, 200, TimeUnit.MILLISECONDS);
            tasks[1] = scheduler.runAsyncRepeating(() -> {
                // Sums into locals and writes the fields once at the end, so getters never see a
                // half-finished total.
                int totalNetworkMaxPlayers = 0;
                int totalNetworkPlayers = 0;

                for (RealmInfo info : realmMap.values()) {
                    // BUNG realms are skipped: realms at 10/50 and 5/20 plus a BUNG at 15/100 give
                    // totals of 15 players and 70 slots.
                    if ("BUNG".equals(info.getRealmId().getTypeName()))
                        continue;
                    totalNetworkMaxPlayers += info.getMaxPlayers();
                    totalNetworkPlayers += info.getCurrentPlayers();
                }

                this.totalNetworkMaxPlayers = totalNetworkMaxPlayers;
                this.totalNetworkPlayers = totalNetworkPlayers;
            }, 1000, TimeUnit.MILLISECONDS);

        };
        bus.register(this, TowerEvent.Connected.class, startTasks, 100);

        bus.register(this, TowerEvent.Disconnected.class, __ -> {
            // Entries from the lost connection are dropped, and the map stays empty until ADD
            // packages arrive again.
            realmMap.clear();

            Task<?> task = tasks[0];
            if (task != null) {
                task.cancel();
            }
            if ((task = tasks[1]) != null) {
                task.cancel();
            }

            tasks[1] = tasks[0] = null;
            if (revertToZero) {
                revertToZero = false;
                String type = info.getRealmId().getTypeName();
                // Keeps the realm type but resets the number to 0, both in the info and in the
                // environment variables read by enable.
                info.setRealmId(RealmId.of(type, 0));
                JavaInternals.setEnvironmentValue("REALM_TYPE", type);
                JavaInternals.setEnvironmentValue("REALM_ID", "0");
            }
        }, 100);

        socketClient.addListener(RealmUpdatePackage.class, updateListener);
        socketClient.addListener(AssignNewIdPackage.class, assignListener);
        // Enabled again while connected, no Connected event comes, so the tasks start here.
        if (socketClient.isHandshakeSent()) startTasks.accept(null);
    }

    @Override
    public void disable() throws Exception {
        // Handlers and listeners are removed before cancelling so nothing reschedules; the map and
        // local info are kept.
        bus.unregisterAll(this);
        socketClient.removeListener(RealmUpdatePackage.class, updateListener);
        socketClient.removeListener(AssignNewIdPackage.class, assignListener);
        for (int i = 0; i < tasks.length; i++) {
            if (tasks[i] != null) {
                tasks[i].cancel();
                tasks[i] = null;
            }
        }
    }

    @Override
    public RealmInfo getCurrentRealmInfo() {
        return info;
    }

    @Override
    public RealmInfo getRealmById(RealmId id) {
        // A null id yields null instead of reaching the map, which rejects null keys.
        return id == null ? null : realmMap.get(id);
    }

    @Override
    public Collection<RealmInfo> getRealms() {
        // Returns the map's live values view, which reflects later updates and cannot be added to.
        return realmMap.values();
    }

    @Override
    public boolean hasAnyRealmsOfType(String type) {
        return realmMap.keySet().stream().anyMatch(realmId -> type.equals(realmId.getTypeName()));
    }

    @Override
    public Stream<RealmInfo> getStreamRealmsOfType(String type) {
        return realmMap.values().stream().filter(realmInfo -> type.equals(realmInfo.realmId.getTypeName()));
    }

    @Override
    public Map<String, Set<RealmInfo>> getTypesAndRealms() {
        HashMap<String, Set<RealmInfo>> map = new HashMap<>();
        for (Map.Entry<RealmId, RealmInfo> entry : realmMap.entrySet())
            map.computeIfAbsent(entry.getKey().getTypeName(), __ -> new HashSet<>(4))
                    .add(entry.getValue());
        return map;
    }

    @Override
    public Set<RealmInfo> getRealmsOfType(String type) {
        return getStreamRealmsOfType(type).collect(Collectors.toSet());
    }

    @Override
    public Set<String> getRealmTypes() {
        HashSet<String> set = new HashSet<>();
        for (RealmInfo info : realmMap.values())
            set.add(info.realmId.getTypeName());
        return set;
    }

    @Override
    public int getOnlineOnRealms(Predicate<RealmInfo> predicate) {
        return getRealms().stream().filter(predicate).mapToInt(RealmInfo::getCurrentPlayers).sum();
    }

    @Override
    public int getOnlineOnRealms(String type) {
        return getStreamRealmsOfType(type).mapToInt(RealmInfo::getCurrentPlayers).sum();
    }

    @Override
    public void update() {
        internalUpdate(getCurrentRealmInfo(), -1);
    }

    @Override
    public void updateIfNeeded() {
        // Skips sending until the handshake is done, leaving lastHash unchanged so the pending
        // change is picked up once connected.
        if (!socketClient.isHandshakeSent())
            return;
        RealmInfo info = getCurrentRealmInfo();
        int newHash = info.hashCode();
        // Only a changed hash triggers a write, and because @Data hashes every field, an edit to
        // any field normally alters it.
        if (lastHash != newHash) internalUpdate(info, newHash);
    }

    @Override
    public void invalidate() {
        // Resets the stored hash so the next updateIfNeeded resends the info even if nothing
        // changed.
        lastHash = -1;
    }

    private void internalUpdate(RealmInfo info, int newHash) {
        socketClient.write(new RealmInfoPackage(info));
        // Records the hash of what was just sent, reusing the caller's value when one was
        // computed.
        lastHash = newHash == -1 ? info.hashCode() : newHash;
    }

    public RealmService(EventBus bus, ISocketClient socketClient) {
        this.bus = bus;
        this.socketClient = socketClient;
    }

    @Override
    public int getTotalNetworkPlayers() {
        return totalNetworkPlayers;
    }

    @Override
    public int getTotalNetworkMaxPlayers() {
        return totalNetworkMaxPlayers;
    }

}
