// Stand-in for the Bukkit API type org.bukkit.inventory.PlayerInventory, written from the plug-in's calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/**
 * Slots 0-8 the hotbar, 9-35 the storage, 36-39 boots to helmet, 40 the off hand.
 */
public interface PlayerInventory extends Inventory {

    ItemStack[] getArmorContents();

    void setArmorContents(ItemStack[] items);

    ItemStack getHelmet();

    ItemStack getChestplate();

    ItemStack getLeggings();

    ItemStack getBoots();

    int getHeldItemSlot();

    void setHeldItemSlot(int slot);

    ItemStack getItemInMainHand();

    @Override
    HumanEntity getHolder();
}
