package ru.oblavan.core.map;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/**
 * T is the world type produced. Map loading unpacks into a subdirectory of getUnpackDirectory and
 * then hands that subdirectory to load.
 */
public interface IWorldLoader<T> {

    /**
     * Directory into which map containers are unpacked before loading.
     *
     * @return instance of path
     */
    Path getUnpackDirectory();

    /**
     * Loads world using provided dir with it
     *
     * @param rootContainer container contains all files from the map container
     * @return world of specific type which is dispatched through T generic
     */
    CompletableFuture<T> load(Path rootContainer, Executor executor);
}
