// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.SoundEffect, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * A sound, by its resource name (e.g. "entity.experience_orb.pickup").
 */
public class SoundEffect {

    private final String b;

    public SoundEffect(String name) {
        this.b = name;
    }

    public String getName() {
        return b;
    }

    @Override
    public String toString() {
        return b;
    }
}
