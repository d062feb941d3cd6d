// Stand-in for the Bukkit API type org.bukkit.Particle, written from the plug-in's calls.
package org.bukkit;

public enum Particle {
    TOWN_AURA
}
