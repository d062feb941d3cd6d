// Stand-in for the Bukkit API type org.bukkit.inventory.Inventory, written from the plug-in's calls.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public interface Inventory {

    int getSize();

    String getName();

    String getTitle();

    InventoryType getType();

    InventoryHolder getHolder();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    void setContents(ItemStack[] items);

    void clear();

    List<HumanEntity> getViewers();
}
