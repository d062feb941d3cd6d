package ru.oblavan.core.account;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

/**
 * Service that contains methods to obtain mojang data based on Oblavan data.
 */
public interface IAccountService extends IService {

    /**
     * Returns service instance from API.
     */
    static IAccountService get() {
        return CoreApi.get().getService(IAccountService.class);
    }

    /**
     * Convert names list to uuid list.
     * <p>
     * This method will create request to core and returns uuid list
     * in the order specified in {@code names} list.
     * <p>
     * Uuids which were not found returns as {@code null} in returned list.
     *
     * @param names names which must be converted to UUIDs
     * @return {@link CompletableFuture} that contains uuids list in order of {@code names} list
     * @see #getUuidByName(String)
     */
    @Deprecated
    CompletableFuture<List<UUID>> convertNames(List<String> names, long timeout, TimeUnit unit);

    /**
     * Same order and null rule as convertNames: the result follows uuids, with null where no name
     * was found.
     */
    @Deprecated
    CompletableFuture<List<String>> convertUuids(List<UUID> uuids, long timeout, TimeUnit unit);

    /**
     * Resolves cached names locally and sends one request for the rest. Names are matched ignoring
     * case.
     */
    CompletableFuture<List<UUID>> convertNames(List<String> names);

    /**
     * Resolves cached UUIDs locally and sends one request for the rest.
     */
    CompletableFuture<List<String>> convertUuids(List<UUID> uuids);

    /**
     * Same lookup as getUuidByName(String), passed through Futures.timeout with the given limit.
     */
    @Deprecated
    CompletableFuture<UUID> getUuidByName(String name, long timeout, TimeUnit unit);

    /**
     * Same lookup as getNameByUuid(UUID), passed through Futures.timeout with the given limit.
     */
    @Deprecated
    CompletableFuture<String> getNameByUuid(UUID uuid, long timeout, TimeUnit unit);

    /**
     * Converts username to corresponding UUID.
     * <p>
     * This method will return cached value if there is any and won't send request
     * to the core.
     * </p>
     *
     * @param name username
     * @return {@link CompletableFuture} that contains uuid of {@code name} or
     * {@code null} if corresponding uuid was not found
     * @see #getNameByUuid(UUID)
     */
    CompletableFuture<UUID> getUuidByName(String name);

    /**
     * Converts player UUID to corresponding username.
     * <p>
     * This method will return java-cached value if there is any and won't send request
     * to the core.
     * </p>
     *
     * @param uuid user unique id
     * @return {@link CompletableFuture} that contains username of {@code uuid} or
     * {@code null} if corresponding username was not found
     * @see #getUuidByName(String)
     */
    CompletableFuture<String> getNameByUuid(UUID uuid);

    /**
     * Saves in cache pairs from map.
     * <p>
     * The contents of this method is the same of {@link #cache(List, List)}}.
     * <p>
     *
     * @param map [username, uuid] pairs that must be cached.
     */
    void cacheNameToUuid(Map<String, UUID> map);

    /**
     * Saves in cache pairs from map.
     * <p>
     * Analogue of {@link #cacheNameToUuid(Map)}.
     * <p>
     *
     * @param map [uuid, name] pairs that must be cached.
     */
    void cacheUuidToName(Map<UUID, String> map);

    /**
     * Saves in cache all passed pairs of names and uuids.
     * <p>
     * <b>IMPORTANT:</b> If you want to put single pair, do a single-length
     * list and pass it.
     * <p>
     * <b>dont do that: </b>
     * <pre>
     * cache(Collections.singletonList(uuid), Collections.emptyList(name));
     * </pre>
     * <b>ways to do: </b>
     * <pre>
     * cache(Collections.singletonList(uuid), Collections.singletonList(name));
     * cache(Arrays.asList(uuid), Arrays.asList(name));
     * cache(Lists.newArrayList(uuid), Lists.newArrayList(name));
     * </pre>
     * <p>
     * This method can't cache empty pairs. If {@code uuid} or {@code name} is null
     * there will no writes.
     * <p>
     * If you want to save map instead of lists, see {@link #cacheNameToUuid(Map)}
     * and {@link #cacheUuidToName(Map)}.
     * </p>
     *
     * @param uuids uuids that must be cached
     * @param names usernames that must be cached
     */
    void cache(List<UUID> uuids, List<String> names);

    /**
     * Invalidates all cache that matches a uuid.
     * <p>
     * Note that this method not send requests to the Oblavan core to update cache
     * data, so requests will send to the MS.
     *
     * @param uuid unique id of username
     * @see #cache(List, List)
     * @see #cacheNameToUuid(Map)
     * @see #cacheUuidToName(Map)
     */
    void invalidate(UUID uuid);

    /**
     * Invalidates all cache that matches a name.
     * <p>
     * Note that this method not send requests to the Oblavan core to update cache
     * data, so requests will send to the MS.
     *
     * @param name username
     * @see #cache(List, List)
     * @see #cacheNameToUuid(Map)
     * @see #cacheUuidToName(Map)
     */
    void invalidate(String name);

    /**
     * Used for caching optimisation
     *
     * @return instance of {@link IAccountService.Unsafe}
     */
    Unsafe unsafe();

    /**
     * Used to unsafely control {@link AccountService} caches
     */
    interface Unsafe {

        /**
         * Properly removes invalid entries from cache
         */
        void cleanup();

        /**
         * Removes all cached data from cache
         */
        void invalidateAll();

    }

}
