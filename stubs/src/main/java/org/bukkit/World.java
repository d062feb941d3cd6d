// Stand-in for the Bukkit API type org.bukkit.World, written from the plug-in's calls.
package org.bukkit;

import java.util.List;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public interface World {

    String getName();

    UUID getUID();

    Environment getEnvironment();

    List<Player> getPlayers();

    List<Entity> getEntities();

    <T extends Entity> T spawn(Location location, Class<T> clazz);

    Block getBlockAt(int x, int y, int z);

    Location getSpawnLocation();

    boolean setSpawnLocation(int x, int y, int z);

    boolean setGameRuleValue(String rule, String value);

    String getGameRuleValue(String rule);

    int getChunkCount();

    void setAutoSave(boolean value);

    void setKeepSpawnInMemory(boolean keepLoaded);

    void setSpawnFlags(boolean allowMonsters, boolean allowAnimals);

    void setTime(long time);

    long getTime();

    /**
     * Only the constants here; Bukkit's Environment also carries ids (NORMAL 0, NETHER -1, THE_END
     * 1) with getId.
     */
    enum Environment {
        NORMAL,
        NETHER,
        THE_END
    }
}
