// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.IPlayerFileData, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * Saved player data.
 */
public interface IPlayerFileData {

    void save(EntityHuman player);

    /**
     * Loads the saved data into the player; null if there is none.
     */
    NBTTagCompound load(EntityHuman player);
}
