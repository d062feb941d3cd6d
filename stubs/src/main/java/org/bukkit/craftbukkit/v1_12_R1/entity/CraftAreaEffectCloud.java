// Stand-in for the CraftBukkit type org.bukkit.craftbukkit.v1_12_R1.entity.CraftAreaEffectCloud, written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import net.minecraft.server.v1_12_R1.EntityAreaEffectCloud;

import org.bukkit.Particle;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.AreaEffectCloud;

public class CraftAreaEffectCloud extends CraftEntity implements AreaEffectCloud {

    public CraftAreaEffectCloud(CraftServer server, EntityAreaEffectCloud entity) {
        super(server, entity);
    }

    @Override
    public EntityAreaEffectCloud getHandle() {
        return (EntityAreaEffectCloud) entity;
    }

    @Override
    public int getDuration() {
        return getHandle().getDuration();
    }

    @Override
    public void setDuration(int duration) {
        getHandle().setDuration(duration);
    }

    @Override
    public int getWaitTime() {
        return getHandle().getWaitTime();
    }

    @Override
    public void setWaitTime(int waitTime) {
        getHandle().setWaitTime(waitTime);
    }

    @Override
    public float getRadius() {
        return getHandle().getRadius();
    }

    @Override
    public void setRadius(float radius) {
        getHandle().setRadius(radius);
    }

    /**
     * In this stub, particles pass between the API and the server entity by enum name, while
     * CraftBukkit converts them with CraftParticle.
     */
    @Override
    public Particle getParticle() {
        return Particle.valueOf(getHandle().getParticle());
    }

    @Override
    public void setParticle(Particle particle) {
        getHandle().setParticle(particle.name());
    }

    @Override
    public String toString() {
        return "CraftAreaEffectCloud";
    }
}
