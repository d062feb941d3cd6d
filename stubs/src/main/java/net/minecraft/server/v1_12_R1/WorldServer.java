// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.WorldServer, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;

/**
 * A world of the running server, with its entity tracker.
 */
public class WorldServer extends World {

    public final MinecraftServer server;
    public EntityTracker tracker;
    public final int dimension;

    public WorldServer(MinecraftServer server, IDataManager dataManager, int dimension, String name, org.bukkit.World.Environment environment, CraftServer craftServer) {
        super(dataManager, name, craftServer, environment);
        this.server = server;
        this.dimension = dimension;
        this.tracker = new EntityTracker(this);
    }

    public IDataManager getDataManager() {
        return dataManager;
    }

    public EntityTracker getTracker() {
        return tracker;
    }

    @Override
    public void moveIn(Entity entity) {
        super.moveIn(entity);
        tracker.track(entity);
    }

    @Override
    public void removeEntity(Entity entity) {
        tracker.untrackEntity(entity);
        super.removeEntity(entity);
    }
}
