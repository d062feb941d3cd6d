// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.EntityHuman, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import com.mojang.authlib.GameProfile;

/**
 * A player-shaped entity: profile and abilities.
 */
public abstract class EntityHuman extends EntityLiving {

    public final GameProfile g;
    public PlayerAbilities abilities = new PlayerAbilities();

    public EntityHuman(World world, GameProfile profile) {
        super(world);
        this.g = profile;
        if (profile.getId() != null) {
            this.uniqueID = profile.getId();
        }
    }

    public GameProfile getProfile() {
        return g;
    }

    public String getName() {
        return g.getName();
    }

    @Override
    public boolean isInvulnerable() {
        return super.isInvulnerable() || abilities.isInvulnerable;
    }

    /**
     * Drops the parrots sitting on the shoulders; there are none here.
     */
    public void releaseShoulderEntities() {
    }

    public void updateAbilities() {
    }
}
