// Stand-in for the Bukkit API type org.bukkit.inventory.EquipmentSlot, written from the plug-in's calls.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND,
    OFF_HAND,
    FEET,
    LEGS,
    CHEST,
    HEAD
}
