// Stand-in for the Bukkit API type org.bukkit.entity.AreaEffectCloud, written from the plug-in's calls.
package org.bukkit.entity;

import org.bukkit.Particle;

public interface AreaEffectCloud extends Entity {

    int getDuration();

    void setDuration(int duration);

    int getWaitTime();

    void setWaitTime(int waitTime);

    float getRadius();

    void setRadius(float radius);

    Particle getParticle();

    void setParticle(Particle particle);
}
