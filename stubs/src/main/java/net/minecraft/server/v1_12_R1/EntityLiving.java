// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.EntityLiving, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * An entity with health.
 */
public abstract class EntityLiving extends Entity {

    private float health = 20.0F;

    public EntityLiving(World world) {
        super(world);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
        if (this.health <= 0.0F) {
            die();
        }
    }

    public float getMaxHealth() {
        return 20.0F;
    }

    /**
     * Takes the damage off the health; an invulnerable entity takes none unless the source ignores
     * invulnerability.
     *
     * @return false if no damage was taken
     */
    public boolean damageEntity0(DamageSource source, float amount) {
        if (isInvulnerable() && !source.ignoresInvulnerability() || dead || amount <= 0.0F) {
            return false;
        }
        setHealth(getHealth() - amount);
        return true;
    }
}
