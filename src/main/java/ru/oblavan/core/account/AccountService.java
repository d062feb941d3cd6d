/*
 * Resolves player names to UUIDs and back, answering from two in-memory caches when it can and
 * otherwise sending a FillLauncherUserDataPackage over the socket client and caching every pair
 * the reply carries. The two caches act as mirrors: each write first calls forgetOldName and then
 * puts the pair in both directions, and each invalidate also removes the partner entry when one is
 * cached. enable must run before any lookup, because the caches are only built there; disable
 * empties them but keeps them. All single and batch lookups that miss the cache go through
 * completeDualRequest.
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

    /**
     * Both caches stay null until enable builds them, so every method that touches them needs
     * enable to have run first.
     */
    private Cache<String, UUID> nameToUuidCache;
    private Cache<UUID, String> uuidToNameCache;

    /**
     * Returned by unsafe(); each operation acts on both caches together. cleanup asks Guava to run
     * pending expiry maintenance now, and invalidateAll clears both maps.
     */
    private final IAccountService.Unsafe unsafe = new Unsafe() {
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
        // The cache concurrency level follows the core's thread pool size, with the processor
        // count passed to getThreadPoolSize.
        final int concurrencyLevel = CoreApi.get().getThreadPoolSize(Runtime.getRuntime().availableProcessors());

        // Entries expire 10 minutes after their last read or write, so a pair that keeps being
        // used stays cached. The two caches expire independently, so one direction of a pair can
        // outlive the other.
        this.nameToUuidCache = CacheBuilder.newBuilder().concurrencyLevel(concurrencyLevel)
                .expireAfterAccess(10, TimeUnit.MINUTES).build();
        this.uuidToNameCache = CacheBuilder.newBuilder().concurrencyLevel(concurrencyLevel).
                expireAfterAccess(10, TimeUnit.MINUTES).build();
    }

    @Override
    public void disable() throws Exception {
        nameToUuidCache.invalidateAll();
        uuidToNameCache.invalidateAll();
    }

    @Override
    public CompletableFuture<String> getNameByUuid(UUID uuid) {
        // A null uuid fails the returned future instead of throwing, so callers see the error
        // where they would see a network failure.
        if (uuid == null) {
            CompletableFuture<String> future = new CompletableFuture<>();
            future.completeExceptionally(new NullPointerException("uuid"));
            return future;
        }

        String cached = uuidToNameCache.getIfPresent(uuid);
        if (cached != null) {
            return CompletableFuture.completedFuture(cached);
        }

        // On a miss the request carries a one-element uuid list, and the result is element 0 of
        // the reply's username list; completeDualRequest also caches every pair in the reply.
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
        if (name == null) {
            CompletableFuture<UUID> future = new CompletableFuture<>();
            future.completeExceptionally(new NullPointerException("name"));
            return future;
        }

        // The cache key is the exact string, so a differently cased name misses and goes to the
        // server.
        UUID cached = nameToUuidCache.getIfPresent(name);
        if (cached != null) {
            return CompletableFuture.completedFuture(cached);
        }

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
        final int size = names.size();
        // The result list starts as size nulls so hits and fetched values can be set by position;
        // any position the server does not answer stays null.
        final List<UUID> uuids = new ArrayList<>(Collections.nCopies(size, null));
        final Int2ObjectOpenHashMap<String> toGet = new Int2ObjectOpenHashMap();

        for (int x = 0; x < size; x++) {
            String name = names.get(x);
            UUID uuid = nameToUuidCache.getIfPresent(name);
            if (uuid != null) {
                uuids.set(x, uuid);
            } else {
                // Misses are kept by input position and stored lowercased, which is the form they
                // are later matched in against the reply.
                toGet.put(x, name.toLowerCase());
            }
        }
        if (toGet.isEmpty()) {
            return CompletableFuture.completedFuture(uuids);
        }

        // The request list keeps input order, lowercases each name and keeps every one equal to a
        // lowercased miss, including other occurrences that were cache hits. Example: names
        // ["Bob", "ann"] with only "Bob" missing gives formedList ["bob"].
        final List<String> formedList = names.stream()
                .map(s -> s == null ? s : s.toLowerCase())
                .filter(toGet::containsValue)
                .collect(Collectors.toList());

        return completeDualRequest(
                packet -> packet.setUsernameList(formedList),
                response -> {
                    // Reply names are lowercased as well so each miss can be found by indexOf; the
                    // uuid at the same index in the reply's uuid list goes into the miss's
                    // original position.
                    List<String> receivedNames = response.getUsernameList().stream()
                            .map(str -> str == null ? null : str.toLowerCase())
                            .collect(Collectors.toList());

                    List<UUID> receivedUuids = response.getUuidList();
                    for (Int2ObjectMap.Entry<String> entry : toGet.int2ObjectEntrySet()) {
                        // indexOf returns the first match, so misses with the same lowercased name
                        // all get the uuid of the first matching reply entry.
                        final int index = receivedNames.indexOf(entry.getValue());
                        if (index != -1) {
                            uuids.set(entry.getIntKey(), receivedUuids.get(index));
                        }
                    }
                    // This is the same list built before the request, now holding both the cached
                    // hits and the fetched values.
                    return uuids;
                }
        );
    }

    @Override
    public CompletableFuture<List<UUID>> convertNames(List<String> names, long timeout, TimeUnit unit) {
        return Futures.timeout(convertNames(names), timeout, unit);
    }

    @Override
    public CompletableFuture<List<String>> convertUuids(List<UUID> uuids) {
        // Same positional scheme as convertNames, but uuids are matched by equals with no case
        // folding.
        final int size = uuids.size();
        final List<String> names = new ArrayList<>(Collections.nCopies(size, null));
        final Int2ObjectOpenHashMap<UUID> toGet = new Int2ObjectOpenHashMap<>();

        for (int x = 0; x < size; x++) {
            UUID uuid = uuids.get(x);
            String name = uuidToNameCache.getIfPresent(uuid);
            if (name != null) {
                names.set(x, name);
            } else {
                toGet.put(x, uuid);
            }
        }
        if (toGet.isEmpty()) {
            return CompletableFuture.completedFuture(names);
        }

        // Every input uuid equal to a miss is sent, so a uuid listed twice is requested twice.
        final List<UUID> formedList = uuids.stream()
                .filter(toGet::containsValue)
                .collect(Collectors.toList());

        return completeDualRequest(
                packet -> packet.setUuidList(formedList),
                response -> {
                    List<String> receivedNames = response.getUsernameList();
                    List<UUID> receivedUuids = response.getUuidList();

                    for (Int2ObjectMap.Entry<UUID> entry : toGet.int2ObjectEntrySet()) {
                        final int index = receivedUuids.indexOf(entry.getValue());
                        if (index != -1) {
                            names.set(entry.getIntKey(), receivedNames.get(index));
                        }
                    }
                    return names;
                }
        );
    }

    @Override
    public CompletableFuture<List<String>> convertUuids(List<UUID> uuids, long timeout, TimeUnit unit) {
        return Futures.timeout(convertUuids(uuids), timeout, unit);
    }

    @Override
    public void cacheNameToUuid(Map<String, UUID> map) {
        // A null key or value skips just that entry; the rest of the map is still cached.
        for (Map.Entry<String, UUID> entry : map.entrySet()) {
            String key = entry.getKey();
            UUID value = entry.getValue();
            if (key == null || value == null) {
                continue;
            }

            // forgetOldName must run before the puts, while uuidToNameCache still holds the
            // previous name; after the put the old name could no longer be found.
            forgetOldName(value, key);
            nameToUuidCache.put(key, value);
            uuidToNameCache.put(value, key);
        }
    }

    @Override
    public void cacheUuidToName(Map<UUID, String> map) {
        for (Map.Entry<UUID, String> entry : map.entrySet()) {
            UUID key = entry.getKey();
            String value = entry.getValue();
            if (key == null || value == null) {
                continue;
            }

            forgetOldName(key, value);
            uuidToNameCache.put(key, value);
            nameToUuidCache.put(value, key);
        }
    }

    @Override
    public void cache(List<UUID> uuids, List<String> names) {
        Objects.requireNonNull(uuids, "uuids");
        Objects.requireNonNull(names, "names");
        // Unequal lengths are rejected up front because cacheLists pairs the lists by index over
        // the uuid list's length.
        Preconditions.checkState(uuids.size() == names.size(), "Collections size mismatch!");
        cacheLists(uuids, names);
    }

    @Override
    public void invalidate(UUID uuid) {
        Objects.requireNonNull(uuid, "uuid");
        // The name is read before invalidating so the reverse entry can still be removed; if it
        // has already expired, nothing is removed from the name cache.
        String name = uuidToNameCache.getIfPresent(uuid);
        uuidToNameCache.invalidate(uuid);
        if (name != null) {
            nameToUuidCache.invalidate(name);
        }
    }

    @Override
    public void invalidate(String name) {
        Objects.requireNonNull(name, "name");
        // Mirrors invalidate(UUID): the uuid is read first so its reverse entry can be dropped.
        UUID uuid = nameToUuidCache.getIfPresent(name);
        nameToUuidCache.invalidate(name);
        if (uuid != null) {
            uuidToNameCache.invalidate(uuid);
        }
    }

    @Override
    public IAccountService.Unsafe unsafe() {
        return unsafe;
    }

    /**
     * The consumer fills one fresh packet, the socket client sends it and awaits the reply, the
     * transformer extracts the caller's result, and then every pair in the reply is cached. The
     * transformer runs first, so if it throws, the future fails and nothing from that reply is
     * cached.
     */
    private <T> CompletableFuture<T> completeDualRequest(Consumer<FillLauncherUserDataPackage> consumer,
            Function<FillLauncherUserDataPackage, T> transformer) {
        FillLauncherUserDataPackage launcherPackage = new FillLauncherUserDataPackage();
        consumer.accept(launcherPackage);
        return socketClient.writeAndAwaitResponse(launcherPackage)
                .thenApply(response -> {
                    T result = transformer.apply(response);
                    cacheLists(response.getUuidList(), response.getUsernameList());
                    return result;
                });
    }

    /**
     * Pairs are matched by index over uuids.size(), so names must be at least that long; a
     * position with a null uuid or null name is skipped.
     */
    private void cacheLists(List<UUID> uuids, List<String> names) {
        final int size = uuids.size();
        for (int i = 0; i < size; i++) {
            UUID uuid = uuids.get(i);
            if (uuid == null) {
                continue;
            }

            String name = names.get(i);
            if (name == null) {
                continue;
            }

            forgetOldName(uuid, name);
            uuidToNameCache.put(uuid, name);
            nameToUuidCache.put(name, uuid);
        }
    }

    /**
     * Drops the name the uuid was cached under before, when it differs from the new one.
     */
    private void forgetOldName(UUID uuid, String name) {
        // remove(key, value) drops the old name only while it still maps to this uuid. Example: U
        // cached as "alex" is now "alexa", so "alex"->U is removed, but a newer "alex"->V for
        // another uuid V would stay.
        String oldName = uuidToNameCache.getIfPresent(uuid);
        if (oldName != null && !oldName.equals(name)) {
            nameToUuidCache.asMap().remove(oldName, uuid);
        }
    }

    public AccountService(ISocketClient socketClient) {
        this.socketClient = socketClient;
    }
}
