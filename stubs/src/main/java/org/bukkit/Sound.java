// Stand-in for the Bukkit API type org.bukkit.Sound, written from the plug-in's calls.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP
}
