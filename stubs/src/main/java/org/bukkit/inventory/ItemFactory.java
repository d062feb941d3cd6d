// Stand-in for the Bukkit API type org.bukkit.inventory.ItemFactory, written from the plug-in's calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public interface ItemFactory {

    /**
     * New, empty meta for the material; null for air.
     */
    ItemMeta getItemMeta(Material material);
}
