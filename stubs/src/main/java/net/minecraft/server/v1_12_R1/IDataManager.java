// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.IDataManager, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * A world's storage.
 */
public interface IDataManager {

    IPlayerFileData getPlayerFileData();
}
