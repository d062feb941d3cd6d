package ru.oblavan.core.map;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

/**
 * Lists the available maps and loads a chosen map version into a world of the loader's type.
 */
public interface IMapService extends IService {

    /**
     * Looks up the registered implementation through CoreApi on every call. Nothing is cached
     * here.
     */
    static IMapService get() {
        return CoreApi.get().getService(IMapService.class);
    }

    List<MapListDataItem> getData();

    List<MapListDataItem> getMapsByType(String type);

    /**
     * Matches on both the game type and the map name. If several entries share them, any one of
     * them may be returned.
     */
    Optional<MapListDataItem> getMapByGameTypeAndMapName(String gameType, String mapName);

    /**
     * Loads map using specified version and world loader on ioExecutor.
     *
     * @param version version which should be loaded
     * @param loader instance of world loader to encapsulate logic of loading different worlds
     * @param ioExecutor executor which should be used for file IO tasks.
     *                   Use {@code com.google.common.util.concurrent.MoreExecutors.directExecutor} in order to perform all tasks in the current thread.
     * @param loadExecutor excutor which should be used for loading world.
     * @return loaded map through the specified world loader
     */
    <T> CompletableFuture<LoadedMap<T>> loadMap(MapVersion version, IWorldLoader<T> loader, Executor ioExecutor, Executor loadExecutor);

    /**
     * Loads map using specified version and world loader, performing all tasks in the current thread.
     *
     * @param version version which should be loaded
     * @param loader instance of worl loader to encapsulate logic of loading different worlds
     * @return loaded map through the specified world loader
     */
    <T> CompletableFuture<LoadedMap<T>> loadMap(MapVersion version, IWorldLoader<T> loader);
}
