// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.EntityTracker, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which players see which entities of a world. Here every player of the world sees every entity it
 * may see, whatever the distance.
 */
public class EntityTracker {

    private final WorldServer world;
    private final Set<EntityTrackerEntry> c = ConcurrentHashMap.newKeySet();
    private final IntHashMap<EntityTrackerEntry> trackedEntities = new IntHashMap<>();

    public EntityTracker(WorldServer world) {
        this.world = world;
    }

    /**
     * Starts tracking the entity; a player also starts seeing the entities already tracked.
     */
    public void track(Entity entity) {
        if (trackedEntities.b(entity.getId())) {
            throw new IllegalStateException("Entity is already tracked!");
        }
        EntityTrackerEntry entry = new EntityTrackerEntry(entity);
        c.add(entry);
        trackedEntities.a(entity.getId(), entry);
        for (EntityHuman human : world.players) {
            if (human instanceof EntityPlayer) {
                entry.updatePlayer((EntityPlayer) human);
            }
        }
        if (entity instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) entity;
            player.tracker = entry;
            for (EntityTrackerEntry other : c) {
                other.updatePlayer(player);
            }
        }
    }

    public void untrackEntity(Entity entity) {
        if (entity instanceof EntityPlayer) {
            for (EntityTrackerEntry other : c) {
                other.clear((EntityPlayer) entity);
            }
        }
        EntityTrackerEntry entry = trackedEntities.d(entity.getId());
        if (entry != null) {
            c.remove(entry);
            entry.trackedPlayers.clear();
        }
    }

    /**
     * Sends the changed data of every tracked entity.
     */
    public void updatePlayers() {
        for (EntityTrackerEntry entry : c) {
            entry.sendMetadata();
        }
    }

    /**
     * Rechecks what the player may see, after it hid or showed someone.
     */
    public void a(EntityPlayer player) {
        for (EntityTrackerEntry entry : c) {
            entry.updatePlayer(player);
        }
    }
}
