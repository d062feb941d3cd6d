// Stand-in for the Bukkit API type org.bukkit.inventory.InventoryHolder, written from the plug-in's calls.
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
