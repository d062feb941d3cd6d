// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.EntityPlayer, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import com.mojang.authlib.GameProfile;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;

/**
 * A connected (or loaded) player.
 */
public class EntityPlayer extends EntityHuman {

    public PlayerConnection playerConnection;
    public final MinecraftServer server;
    public final PlayerInteractManager playerInteractManager;
    public int ping;
    public IChatBaseComponent listName;
    public EntityTrackerEntry tracker;
    private Entity spectatorTarget;

    public EntityPlayer(MinecraftServer server, WorldServer world, GameProfile profile, PlayerInteractManager interactManager) {
        super(world, profile);
        this.server = server;
        this.playerInteractManager = interactManager;
        interactManager.player = this;
    }

    @Override
    public CraftPlayer getBukkitEntity() {
        return (CraftPlayer) super.getBukkitEntity();
    }

    public Entity getSpecatorTarget() {
        return spectatorTarget == null ? this : spectatorTarget;
    }

    /**
     * Sets whose view a spectator shares; the player itself ends it.
     */
    public void setSpectatorTarget(Entity entity) {
        this.spectatorTarget = entity == this ? null : entity;
    }

    @Override
    public void updateAbilities() {
        if (playerConnection != null) {
            playerConnection.sendPacket(new PacketPlayOutAbilities(abilities));
        }
    }
}
