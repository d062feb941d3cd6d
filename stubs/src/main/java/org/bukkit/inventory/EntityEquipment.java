// Stand-in for the Bukkit API type org.bukkit.inventory.EntityEquipment, written from the plug-in's calls.
package org.bukkit.inventory;

public interface EntityEquipment {

    ItemStack getHelmet();

    void setHelmet(ItemStack helmet);

    ItemStack getChestplate();

    void setChestplate(ItemStack chestplate);

    ItemStack getLeggings();

    void setLeggings(ItemStack leggings);

    ItemStack getBoots();

    void setBoots(ItemStack boots);
}
