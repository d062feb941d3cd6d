/*
 * Resolves player names to UUIDs and back by answering from two in-memory caches first and asking
 * the server over the socket client for anything missing. Both caches exist only after enable, and
 * entries expire ten minutes after their last access. Every store goes through forgetOldName and
 * fills both directions, and each invalidate also drops the partner entry when it is cached. Every
 * server request goes through completeDualRequest, which caches the reply's pairs before the
 * future completes with the transformed result.
 */
package ru.oblavan.core.account;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.lib.Futures;
import ru.oblavan.core.lib.Preconditions;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.FillLauncherUserDataPackage;

public final class AccountService implements IAccountService {

    private final ISocketClient socketClient;
    private Cache<String, UUID> nameToUuidCache;
    private Cache<UUID, String> uuidToNameCache;
    /**
     * Exposes direct maintenance of both caches. cleanup runs Guava's pending housekeeping, such
     * as dropping expired entries, and invalidateAll empties both maps.
     */
    private final Unsafe unsafe = new Unsafe() {

        @Override
        public void cleanup() {
            nameToUuidCache.cleanUp();
            uuidToNameCache.cleanUp();
        }

        @Override
        public void invalidateAll() {
            nameToUuidCache.invalidateAll();
            uuidToNameCache.invalidateAll();
        }

    };

    @Override
    public void enable() throws Exception {
        // The thread-pool size becomes Guava's concurrency level, a hint for how many threads may
        // update each cache at once.
        int concurrencyLevel = CoreApi.get().getThreadPoolSize(Runtime.getRuntime().availableProcessors());
        nameToUuidCache = CacheBuilder.newBuilder()
                .concurrencyLevel(concurrencyLevel)
                .expireAfterAccess(10L, TimeUnit.MINUTES)
                .build();
        uuidToNameCache = CacheBuilder.newBuilder()
                .concurrencyLevel(concurrencyLevel)
                .expireAfterAccess(10L, TimeUnit.MINUTES)
                .build();
    }

    @Override
    public void disable() throws Exception {
        nameToUuidCache.invalidateAll();
        uuidToNameCache.invalidateAll();
    }

    @Override
    public CompletableFuture<String> getNameByUuid(UUID uuid) {
        // On a miss, a request carrying only this UUID is sent and the first name in the reply is
        // taken. An empty name list makes get(0) throw inside the callback, so the future
        // completes exceptionally.
        String cached = uuidToNameCache.getIfPresent(uuid);
        if (cached != null)
            return CompletableFuture.completedFuture(cached);
        else
            return completeDualRequest(
                    packet -> packet.setUuidList(Collections.singletonList(uuid)),
                    response -> response.getUsernameList().get(0)
            );
    }

    @Override
    public CompletableFuture<String> getNameByUuid(UUID uuid, long timeout, TimeUnit unit) {
        return Futures.timeout(getNameByUuid(uuid), timeout, unit);
    }

    @Override
    public CompletableFuture<UUID> getUuidByName(String name) {
        UUID cached = nameToUuidCache.getIfPresent(name);
        if (cached != null)
            return CompletableFuture.completedFuture(cached);
        else
            return completeDualRequest(
                    packet -> packet.setUsernameList(Collections.singletonList(name)),
                    response -> response.getUuidList().get(0)
            );
    }

    @Override
    public CompletableFuture<UUID> getUuidByName(String name, long timeout, TimeUnit unit) {
        return Futures.timeout(getUuidByName(name), timeout, unit);
    }

    @Override
    public CompletableFuture<List<UUID>> convertNames(List<String> names) {
        // The result keeps the input's order and size. Cache hits are placed at their index, and
        // misses are remembered by index with a lower-cased name for the server request.
        int size = names.size();
        ArrayList<UUID> uuids = new ArrayList<>(Collections.<UUID>nCopies(size, null));
        Int2ObjectOpenHashMap<String> toGet = new Int2ObjectOpenHashMap<>();
        for (int x = 0; x < size; x++) {
            String name = names.get(x);
            UUID uuid = nameToUuidCache.getIfPresent(name);
            if (uuid != null)
                uuids.set(x, uuid);
            else
                toGet.put(x, name.toLowerCase());
        }
        if (toGet.isEmpty())
            return CompletableFuture.completedFuture(uuids);
        else {
            // Every input name is lower-cased and kept if it equals a missing one, so a name
            // repeated in the input is sent once per occurrence. Example: for [Ann, Bob, bob] with
            // only Ann cached, toGet is {1: bob, 2: bob} and the request is [bob, bob].
            List<String> formedList = names.stream()
                    .map(s -> s == null ? s : s.toLowerCase())
                    .filter(toGet::containsValue)
                    .collect(Collectors.toList());
            return completeDualRequest(
                    packet -> packet.setUsernameList(formedList),
                    response -> {
                        List<String> receivedNames = response.getUsernameList();
                        List<String> lowerCase = receivedNames.stream()
                                .map(str -> str == null ? null : str.toLowerCase())
                                .collect(Collectors.toList());
                        List<UUID> receivedUuids = response.getUuidList();
                        // Each missing index is filled from the first reply entry whose
                        // lower-cased name matches, and indexes with no match keep null. In the
                        // example above, indexes 1 and 2 both take the UUID of the first bob in
                        // the reply.
                        for (Int2ObjectMap.Entry<String> entry : toGet.int2ObjectEntrySet()) {
                            int index = lowerCase.indexOf(entry.getValue());
                            if (index != -1)
                                uuids.set(entry.getIntKey(), receivedUuids.get(index));
                        }
                        return uuids;
                    }
            );
        }
    }

    @Override
    public CompletableFuture<List<UUID>> convertNames(List<String> names, long timeout, TimeUnit unit) {
        return Futures.timeout(convertNames(names), timeout, unit);
    }

    @Override
    public CompletableFuture<List<String>> convertUuids(List<UUID> uuids) {
        // Same shape as convertNames, but UUIDs are matched exactly, with no case folding.
        int size = uuids.size();
        ArrayList<String> names = new ArrayList<>(Collections.<String>nCopies(size, null));
        Int2ObjectOpenHashMap<UUID> toGet = new Int2ObjectOpenHashMap<>();
        for (int x = 0; x < size; x++) {
            UUID uuid = uuids.get(x);
            String name = uuidToNameCache.getIfPresent(uuid);
            if (name != null)
                names.set(x, name);
            else
                toGet.put(x, uuid);
        }
        if (toGet.isEmpty())
            return CompletableFuture.completedFuture(names);
        else {
            List<UUID> formedList = uuids.stream()
                    .filter(toGet::containsValue)
                    .collect(Collectors.toList());
            return completeDualRequest(
                    packet -> packet.setUuidList(formedList),
                    response -> {
                        List<String> receivedNames = response.getUsernameList();
                        List<UUID> receivedUuids = response.getUuidList();
                        // Indexes whose UUID does not appear in the reply stay null in the
                        // returned list.
                        for (Int2ObjectMap.Entry<UUID> entry : toGet.int2ObjectEntrySet()) {
                            int index = receivedUuids.indexOf(entry.getValue());
                            if (index != -1)
                                names.set(entry.getIntKey(), receivedNames.get(index));
                        }
                        return names;
                    }
            );
        }
    }

    @Override
    public CompletableFuture<List<String>> convertUuids(List<UUID> uuids, long timeout, TimeUnit unit) {
        return Futures.timeout(convertUuids(uuids), timeout, unit);
    }

    @Override
    public void cacheNameToUuid(Map<String, UUID> map) {
        // Entries with a null key or value are skipped. The UUID's previous name is unlinked
        // before both directions are stored.
        for (Map.Entry<String, UUID> entry : map.entrySet()) {
            String key = entry.getKey();
            UUID value = entry.getValue();
            if (key != null && value != null) {
                forgetOldName(value, key);
                nameToUuidCache.put(key, value);
                uuidToNameCache.put(value, key);
            }
        }
    }

    @Override
    public void cacheUuidToName(Map<UUID, String> map) {
        for (Map.Entry<UUID, String> entry : map.entrySet()) {
            UUID key = entry.getKey();
            String value = entry.getValue();
            if (key != null && value != null) {
                forgetOldName(key, value);
                uuidToNameCache.put(key, value);
                nameToUuidCache.put(value, key);
            }
        }
    }

    @Override
    public void cache(List<UUID> uuids, List<String> names) {
        // The lists pair uuids.get(i) with names.get(i), and the size check runs before anything
        // is cached.
        Objects.requireNonNull(uuids, "uuids");
        Objects.requireNonNull(names, "names");
        Preconditions.checkState(uuids.size() == names.size(), "Collections size mismatch!");
        cacheLists(uuids, names);
    }

    @Override
    public void invalidate(UUID uuid) {
        Objects.requireNonNull(uuid, "uuid");
        // The partner name is read before the UUID entry is dropped, so the reverse entry can be
        // removed too. An unknown UUID leaves both caches unchanged.
        String name = uuidToNameCache.getIfPresent(uuid);
        uuidToNameCache.invalidate(uuid);
        if (name != null)
            nameToUuidCache.invalidate(name);
    }

    @Override
    public void invalidate(String name) {
        Objects.requireNonNull(name, "name");
        // Mirror of invalidate(UUID); the name must match the cached key exactly, including case.
        UUID uuid = nameToUuidCache.getIfPresent(name);
        nameToUuidCache.invalidate(name);
        if (uuid != null)
            uuidToNameCache.invalidate(uuid);
    }

    @Override
    public Unsafe unsafe() {
        return unsafe;
    }

    /**
     * The consumer fills a fresh request packet. On the reply, the transformer computes the result
     * first, and then the reply's full UUID and name lists are cached. If the transformer throws,
     * the future completes exceptionally and nothing from that reply is cached.
     */
    private <T> CompletableFuture<T> completeDualRequest(
            Consumer<FillLauncherUserDataPackage> consumer,
            Function<FillLauncherUserDataPackage, T> transformer
    ) {
        FillLauncherUserDataPackage launcherPackage = new FillLauncherUserDataPackage();
        consumer.accept(launcherPackage);
        return socketClient.writeAndAwaitResponse(launcherPackage)
                .thenApply(response -> {
                    T returnment = transformer.apply(response);
                    cacheLists(response.getUuidList(), response.getUsernameList());
                    return returnment;
                });
    }

    private void cacheLists(List<UUID> uuids, List<String> names) {
        // Iteration follows the length of the UUID list and reads the name at the same index. A
        // pair with a null UUID or a null name is skipped.
        int j = uuids.size();
        for (int i = 0; i < j; i++) {
            UUID uuid = uuids.get(i);
            if (uuid == null)
                continue;
            String name = names.get(i);
            if (name != null) {
                forgetOldName(uuid, name);
                uuidToNameCache.put(uuid, name);
                nameToUuidCache.put(name, uuid);
            }
        }
    }

    /**
     * Drops the name the uuid was cached under before, when it differs from the new one.
     */
    private void forgetOldName(UUID uuid, String name) {
        String oldName = uuidToNameCache.getIfPresent(uuid);
        if (oldName != null && !oldName.equals(name)) {
            // The two-argument remove deletes the old name only while it still maps to this UUID.
            // Example: U is cached as alex and then arrives as max, so alex to U is removed; if
            // alex already pointed to another UUID V, that entry would be kept.
            nameToUuidCache.asMap().remove(oldName, uuid);
        }
    }

    /**
     * The caches are not built here, so enable must run before any lookup or store.
     */
    public AccountService(ISocketClient socketClient) {
        this.socketClient = socketClient;
    }

}
