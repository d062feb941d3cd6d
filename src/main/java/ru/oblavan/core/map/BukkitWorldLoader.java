/*
 * Loads a Bukkit world from a directory that map loading has already unpacked. The loader is a
 * single shared instance, and its unpack directory is "tmp" under the process working directory.
 */
package ru.oblavan.core.map;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import lombok.Getter;
import lombok.val;
import org.bukkit.World;

import ru.oblavan.core.util.UtilWorld;

public final class BukkitWorldLoader implements IWorldLoader<World> {

    public static final IWorldLoader<World> INSTANCE = new BukkitWorldLoader();

    @Getter
    private final Path unpackDirectory = Paths.get(System.getProperty("user.dir")).resolve("tmp");

    @Override
    public CompletableFuture<World> load(Path rootContainer, Executor executor) {
        val toRemove = unpackDirectory.getParent().toString();
        // Strips the working-directory prefix to get a relative world name, e.g. "/srv/tmp/abc"
        // with working directory "/srv" becomes "/tmp/abc".
        val worldName = rootContainer.toString().replace(toRemove, "");
        return CompletableFuture.supplyAsync(() -> UtilWorld.createWorld(null, worldName, false, false), executor);
    }

    private BukkitWorldLoader() {}

}
