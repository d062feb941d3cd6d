// Stand-in for the CraftBukkit type org.bukkit.craftbukkit.v1_12_R1.CraftWorld, written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.v1_12_R1.EntityAreaEffectCloud;
import net.minecraft.server.v1_12_R1.EntityHuman;
import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.WorldServer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.block.CraftBlock;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * The API view of a server world, with the world's settings: spawn, time, game rules and flags.
 */
public class CraftWorld implements World {

    private final WorldServer world;
    private final CraftServer server;
    private final String name;
    private final UUID uid;
    private final Environment environment;
    private final Map<String, String> gameRules = new ConcurrentHashMap<>();
    private volatile Location spawn;
    /**
     * The time only changes through setTime. On a real server the time of day also moves forward
     * each tick while doDaylightCycle is true.
     */
    private volatile long time;
    private volatile boolean autoSave = true;
    private volatile boolean keepSpawnInMemory = true;
    private volatile boolean allowMonsters = true;
    private volatile boolean allowAnimals = true;

    public CraftWorld(WorldServer world, CraftServer server, String name, Environment environment) {
        this.world = world;
        this.server = server;
        this.name = name;
        // The id comes from the world's name, so a world of the same name gets the same UID in
        // every run. The real CraftWorld reads the UID from the world's uid.dat.
        this.uid = UUID.nameUUIDFromBytes(("world:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        this.environment = environment;
        this.spawn = new Location(this, 0.5, 64, 0.5);
        // Only these five game rules exist in this stub. Any other Minecraft 1.12 rule, such as
        // doMobLoot, is rejected by setGameRuleValue and gives null from getGameRuleValue.
        for (String rule : new String[] {"doFireTick", "doDaylightCycle", "doWeatherCycle", "doMobSpawning", "keepInventory"}) {
            gameRules.put(rule, rule.equals("keepInventory") ? "false" : "true");
        }
    }

    public WorldServer getHandle() {
        return world;
    }

    public CraftServer getServer() {
        return server;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUID() {
        return uid;
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (EntityHuman human : world.players) {
            if (human instanceof EntityPlayer) {
                players.add(((EntityPlayer) human).getBukkitEntity());
            }
        }
        return players;
    }

    @Override
    public List<Entity> getEntities() {
        List<Entity> entities = new ArrayList<>();
        for (net.minecraft.server.v1_12_R1.Entity entity : world.entityList) {
            entities.add(entity.getBukkitEntity());
        }
        return entities;
    }

    /**
     * Spawns the entity at the location. Only area effect clouds can be spawned here.
     *
     * @throws IllegalArgumentException for any other entity type
     */
    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        net.minecraft.server.v1_12_R1.Entity entity;
        if (AreaEffectCloud.class.isAssignableFrom(clazz)) {
            entity = new EntityAreaEffectCloud(world);
        } else {
            throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
        }
        entity.setLocation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
        world.addEntity(entity);
        return clazz.cast(entity.getBukkitEntity());
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new CraftBlock(this, x, y, z);
    }

    @Override
    public Location getSpawnLocation() {
        return spawn.clone();
    }

    @Override
    public boolean setSpawnLocation(int x, int y, int z) {
        this.spawn = new Location(this, x + 0.5, y, z + 0.5);
        return true;
    }

    /**
     * @return false for a rule that does not exist
     */
    @Override
    public boolean setGameRuleValue(String rule, String value) {
        if (rule == null || value == null || !gameRules.containsKey(rule)) {
            return false;
        }
        gameRules.put(rule, value);
        return true;
    }

    @Override
    public String getGameRuleValue(String rule) {
        return rule == null ? null : gameRules.get(rule);
    }

    /**
     * The chunks holding placed blocks, plus the spawn chunk while it is kept loaded.
     */
    @Override
    public int getChunkCount() {
        return world.countLoadedChunks() + (keepSpawnInMemory ? 1 : 0);
    }

    @Override
    public void setAutoSave(boolean value) {
        this.autoSave = value;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    @Override
    public void setKeepSpawnInMemory(boolean keepLoaded) {
        this.keepSpawnInMemory = keepLoaded;
    }

    public boolean getKeepSpawnInMemory() {
        return keepSpawnInMemory;
    }

    @Override
    public void setSpawnFlags(boolean allowMonsters, boolean allowAnimals) {
        this.allowMonsters = allowMonsters;
        this.allowAnimals = allowAnimals;
    }

    public boolean getAllowMonsters() {
        return allowMonsters;
    }

    public boolean getAllowAnimals() {
        return allowAnimals;
    }

    /**
     * The time of day, 0 to 23999.
     */
    @Override
    public void setTime(long time) {
        this.time = (time % 24000 + 24000) % 24000;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "CraftWorld{name=" + name + '}';
    }
}
