// Stand-in for the Bukkit API type org.bukkit.event.inventory.InventoryAction, written from the plug-in's calls.
package org.bukkit.event.inventory;

public enum InventoryAction {
    NOTHING,
    PICKUP_ALL,
    PLACE_ALL,
    MOVE_TO_OTHER_INVENTORY,
    COLLECT_TO_CURSOR
}
