// Stand-in for the Bukkit API type org.bukkit.WorldType, written from the plug-in's calls.
package org.bukkit;

public enum WorldType {
    NORMAL,
    FLAT
}
