// Stand-in for the Bukkit API type org.bukkit.inventory.ItemFlag, written from the plug-in's calls.
package org.bukkit.inventory;

/**
 * Parts of an item's tooltip the client hides; each is one bit of the item's HideFlags.
 */
public enum ItemFlag {
    HIDE_ENCHANTS,
    HIDE_ATTRIBUTES,
    HIDE_UNBREAKABLE,
    HIDE_DESTROYS,
    HIDE_PLACED_ON,
    HIDE_POTION_EFFECTS
}
