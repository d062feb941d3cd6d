// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.EntityTrackerEntry, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One tracked entity and the players whose clients show it.
 */
public class EntityTrackerEntry {

    private final Entity tracker;
    public final Set<EntityPlayer> trackedPlayers = ConcurrentHashMap.newKeySet();

    public EntityTrackerEntry(Entity entity) {
        this.tracker = entity;
    }

    public Entity b() {
        return tracker;
    }

    /**
     * Tracks the entity for the player when both are in the same world and the player may see it
     * (a hidden player is not tracked); untracks it otherwise.
     */
    public void updatePlayer(EntityPlayer player) {
        if (player == tracker) {
            return;
        }
        boolean visible = player.world == tracker.world && !player.dead
                && (!(tracker instanceof EntityPlayer) || player.getBukkitEntity().canSee(((EntityPlayer) tracker).getBukkitEntity()));
        if (visible) {
            trackedPlayers.add(player);
        } else {
            trackedPlayers.remove(player);
        }
    }

    /**
     * Sends what changed in the entity's data to the players who see it, and to a player itself.
     */
    public void sendMetadata() {
        List<DataWatcher.Item<?>> dirty = tracker.getDataWatcher().b();
        if (dirty == null) {
            return;
        }
        PacketPlayOutEntityMetadata packet = new PacketPlayOutEntityMetadata(tracker.getId(), dirty);
        for (EntityPlayer player : trackedPlayers) {
            player.playerConnection.sendPacket(packet);
        }
        if (tracker instanceof EntityPlayer && ((EntityPlayer) tracker).playerConnection != null) {
            ((EntityPlayer) tracker).playerConnection.sendPacket(packet);
        }
    }

    public void clear(EntityPlayer player) {
        trackedPlayers.remove(player);
    }
}
