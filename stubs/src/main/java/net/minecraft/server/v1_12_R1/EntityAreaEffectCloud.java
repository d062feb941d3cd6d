// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.EntityAreaEffectCloud, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * A lingering cloud; shown with a particle, lasting a number of ticks.
 */
public class EntityAreaEffectCloud extends Entity {

    private int duration = 600;
    private int waitTime = 20;
    private float radius = 3.0F;
    private String particle = "EFFECT";

    public EntityAreaEffectCloud(World world) {
        super(world);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getParticle() {
        return particle;
    }

    public void setParticle(String particle) {
        this.particle = particle;
    }
}
