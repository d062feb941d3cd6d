// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PlayerInteractManager, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * A player's game mode in a world.
 */
public class PlayerInteractManager {

    public World world;
    public EntityPlayer player;
    public EnumGamemode gamemode = EnumGamemode.NOT_SET;

    public PlayerInteractManager(World world) {
        this.world = world;
    }

    /**
     * Sets the mode and the abilities it gives.
     */
    public void setGameMode(EnumGamemode gamemode) {
        this.gamemode = gamemode;
        gamemode.a(player.abilities);
        player.updateAbilities();
    }

    public EnumGamemode getGameMode() {
        return gamemode;
    }
}
