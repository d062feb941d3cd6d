// Stand-in for the Bukkit API type org.bukkit.event.inventory.ClickType, written from the plug-in's calls.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT,
    SHIFT_LEFT,
    RIGHT,
    DOUBLE_CLICK
}
