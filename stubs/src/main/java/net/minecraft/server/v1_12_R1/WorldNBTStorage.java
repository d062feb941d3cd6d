// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.WorldNBTStorage, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A world's storage, held in memory: nothing outlives the server.
 */
public class WorldNBTStorage implements IDataManager, IPlayerFileData {

    private final Map<UUID, NBTTagCompound> players = new ConcurrentHashMap<>();

    @Override
    public IPlayerFileData getPlayerFileData() {
        return this;
    }

    /**
     * Keeps the player's custom name and health.
     */
    @Override
    public void save(EntityHuman player) {
        NBTTagCompound tag = new NBTTagCompound();
        tag.set("Health", new NBTTagFloat(player.getHealth()));
        tag.setString("CustomName", player.getCustomName());
        players.put(player.getUniqueID(), tag);
    }

    @Override
    public NBTTagCompound load(EntityHuman player) {
        NBTTagCompound tag = players.get(player.getUniqueID());
        if (tag != null) {
            player.setHealth(((NBTTagFloat) tag.get("Health")).data);
            player.setCustomName(tag.getString("CustomName"));
        }
        return tag;
    }
}
