/*
 * Checks the map service that the plug-in registers, against a MapServerStandIn, with a
 * TowerStandIn and a twenty-slot StandInServer started in @BeforeAll and closed in reverse order.
 * One test reads the listed dump, downloads the LOBBY/main version and loads it as a Bukkit world.
 * The other checks that an unknown name gives an empty Optional and that loading a missing file
 * fails.
 */
package ru.oblavan.core.plugin;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.craftbukkit.StandInServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.oblavan.core.map.BukkitWorldLoader;
import ru.oblavan.core.map.IMapService;
import ru.oblavan.core.map.LoadedMap;
import ru.oblavan.core.map.MapListDataItem;
import ru.oblavan.core.map.MapVersion;
import stubs.maps.MapServerStandIn;
import stubs.tower.TowerStandIn;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The map service as the plug-in registers it, against the map server stand-in
 * (MAPSERVER_HOST/MAPSERVER_PORT are set by the test run).
 */
class MapServiceTest {

    private static TowerStandIn tower;
    private static MapServerStandIn maps;
    private static StandInServer server;

    @BeforeAll
    static void start() throws Exception {
        tower = TowerStandIn.fromSettings();
        tower.start();
        maps = MapServerStandIn.fromSettings();
        maps.start();
        server = StandInServer.start(25641, 20, StandInServer.DEFAULT_VERSION);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        maps.close();
        tower.close();
    }

    @Test
    void theDumpIsListedAndAMapIsDownloadedAndLoadedAsAWorld() throws Exception {
        IMapService service = IMapService.get();
        // The map server's dump is expected to list exactly two entries, with main among the LOBBY
        // maps.
        assertEquals(2, service.getData().size());
        List<MapListDataItem> lobbies = service.getMapsByType("LOBBY");
        assertEquals("main", lobbies.get(0).getMap());
        MapVersion version = service.getMapByGameTypeAndMapName("LOBBY", "main").get().getVersions().get(0);
        assertEquals("LOBBY/main", version.getData().getReadableName());

        // The third argument runs tasks inline and the fourth hands them to the Bukkit scheduler
        // under the Core plug-in; the load may take up to 30 seconds.
        LoadedMap<World> loaded = service.loadMap(version, BukkitWorldLoader.INSTANCE, Runnable::run,
                task -> Bukkit.getScheduler().runTask(Bukkit.getPluginManager().getPlugin("Core"), task)).get(30, TimeUnit.SECONDS);
        // The loaded world is the one Bukkit returns for its name.
        assertSame(loaded.getWorld(), Bukkit.getWorld(loaded.getWorld().getName()));
        // Dropping the first character of the world name gives a folder beside the unpack
        // directory that must contain map.yml.
        assertTrue(Files.exists(BukkitWorldLoader.INSTANCE.getUnpackDirectory().getParent().resolve(loaded.getWorld().getName().substring(1)).resolve("map.yml")));
        assertEquals(version.getData(), loaded.getBuildWorldState());
    }

    @Test
    void anUnknownMapIsNotFound() {
        IMapService service = IMapService.get();
        assertFalse(service.getMapByGameTypeAndMapName("LOBBY", "nowhere").isPresent());
        MapVersion missing = new MapVersion();
        missing.setFile("LOBBY/nowhere.zip");
        ExecutionException failure = assertThrows(ExecutionException.class,
                () -> service.loadMap(missing, BukkitWorldLoader.INSTANCE, Runnable::run, Runnable::run).get(30, TimeUnit.SECONDS));
        assertInstanceOf(FileNotFoundException.class, failure.getCause());
    }
}
