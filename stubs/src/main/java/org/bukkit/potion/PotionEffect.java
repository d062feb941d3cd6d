// Stand-in for the Bukkit API type org.bukkit.potion.PotionEffect, written from the plug-in's calls.
package org.bukkit.potion;

import org.bukkit.Color;

/**
 * An effect on a living entity: type, duration in ticks, amplifier, and how it shows.
 */
public class PotionEffect {

    /**
     * There is no equals or hashCode here, so effects compare by identity, unlike Bukkit's, which
     * compare type, duration, amplifier and flags.
     */
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean particles;
    private final Color color;

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, Color color) {
        if (type == null) {
            throw new IllegalArgumentException("effect type cannot be null");
        }
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.particles = particles;
        this.color = color;
    }

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this(type, duration, amplifier, true, true, null);
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean hasParticles() {
        return particles;
    }

    public Color getColor() {
        return color;
    }

    @Override
    public String toString() {
        return type.getName() + (ambient ? ":(" : ":") + duration + "t-x" + amplifier + (ambient ? ")" : "");
    }
}
