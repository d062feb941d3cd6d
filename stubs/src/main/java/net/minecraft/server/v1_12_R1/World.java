// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.World, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;

/**
 * A world: its blocks (all loaded, kept in memory), entities and players, and whoever listens to
 * what happens in it.
 */
public abstract class World {

    public final List<Entity> entityList = new CopyOnWriteArrayList<>();
    public final List<EntityHuman> players = new CopyOnWriteArrayList<>();
    protected final List<IWorldAccess> u = new CopyOnWriteArrayList<>();
    private final Map<BlockPosition, IBlockData> blocks = new ConcurrentHashMap<>();
    protected final IDataManager dataManager;
    private final CraftWorld world;

    protected World(IDataManager dataManager, String name, CraftServer server, org.bukkit.World.Environment environment) {
        this.dataManager = dataManager;
        this.world = new CraftWorld((WorldServer) this, server, name, environment);
    }

    public CraftWorld getWorld() {
        return world;
    }

    public CraftServer getServer() {
        return world.getServer();
    }

    public void addIWorldAccess(IWorldAccess access) {
        u.add(access);
    }

    public void removeIWorldAccess(IWorldAccess access) {
        u.remove(access);
    }

    /**
     * Adds the entity and tells the world accesses.
     */
    public boolean addEntity(Entity entity) {
        moveIn(entity);
        for (IWorldAccess access : u) {
            access.a(entity);
        }
        return true;
    }

    /**
     * Takes in an entity from another world. The real server moves a copy, whose data the world
     * accesses set up anew; this entity keeps its own, so they are not told.
     */
    public void moveIn(Entity entity) {
        entity.world = this;
        entity.dead = false;
        entityList.add(entity);
        if (entity instanceof EntityHuman) {
            players.add((EntityHuman) entity);
        }
    }

    /**
     * Removes the entity, its riders get off, and the world accesses are told.
     */
    public void removeEntity(Entity entity) {
        entity.ejectPassengers();
        entity.stopRiding();
        entity.die();
        entityList.remove(entity);
        if (entity instanceof EntityHuman) {
            players.remove(entity);
        }
        for (IWorldAccess access : u) {
            access.b(entity);
        }
    }

    public Entity getEntity(int id) {
        for (Entity entity : entityList) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Air where nothing was placed.
     */
    public IBlockData getType(BlockPosition position) {
        IBlockData data = blocks.get(position);
        return data == null ? Blocks.AIR.getBlockData() : data;
    }

    /**
     * Every block is loaded, so this is getType.
     */
    public IBlockData getTypeIfLoaded(BlockPosition position) {
        return getType(position);
    }

    public boolean setTypeAndData(BlockPosition position, IBlockData data, int flags) {
        IBlockData old = getType(position);
        if (data.getBlock() == Blocks.AIR) {
            blocks.remove(position);
        } else {
            blocks.put(position, data);
        }
        for (IWorldAccess access : u) {
            access.a(this, position, old, data, flags);
        }
        return true;
    }

    public boolean setAir(BlockPosition position) {
        return setTypeAndData(position, Blocks.AIR.getBlockData(), 3);
    }

    /**
     * The number of blocks placed, per chunk (16 by 16 columns) that holds any.
     */
    public int countLoadedChunks() {
        return (int) blocks.keySet().stream().map(p -> ((long) (p.getX() >> 4) << 32) | ((p.getZ() >> 4) & 0xFFFFFFFFL)).distinct().count();
    }

    /**
     * Sends a block action (such as a chest lid moving) to the players of this world.
     */
    public void playBlockAction(BlockPosition position, Block block, int action, int parameter) {
        PacketPlayOutBlockAction packet = new PacketPlayOutBlockAction(position, block, action, parameter);
        for (EntityHuman human : players) {
            if (human instanceof EntityPlayer && ((EntityPlayer) human).playerConnection != null) {
                ((EntityPlayer) human).playerConnection.sendPacket(packet);
            }
        }
    }

    /**
     * Skips the night when every player sleeps; no one sleeps here, so nothing changes.
     */
    public void everyoneSleeping() {
    }
}
