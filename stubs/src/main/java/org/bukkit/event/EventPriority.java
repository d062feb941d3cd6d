// Stand-in for the Bukkit API type org.bukkit.event.EventPriority, written from the plug-in's calls.
package org.bukkit.event;

/**
 * Handlers run from LOWEST to MONITOR.
 */
public enum EventPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
