// Stand-in for the CraftBukkit type org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryPlayer, written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftHumanEntity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * A human's inventory: 0-8 hotbar, 9-35 storage, 36-39 boots, leggings, chestplate, helmet, 40
 * off hand. Its owner always views it.
 */
public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory, EntityEquipment {

    private final CraftHumanEntity owner;
    private int heldItemSlot;

    public CraftInventoryPlayer(CraftHumanEntity owner) {
        super(owner, InventoryType.PLAYER, 41, "container.inventory");
        this.owner = owner;
        addViewer(owner);
    }

    @Override
    public HumanEntity getHolder() {
        return owner;
    }

    /**
     * Boots, leggings, chestplate, helmet.
     */
    @Override
    public ItemStack[] getArmorContents() {
        return new ItemStack[] {getItem(36), getItem(37), getItem(38), getItem(39)};
    }

    @Override
    public void setArmorContents(ItemStack[] items) {
        if (items == null) {
            items = new ItemStack[4];
        }
        if (items.length > 4) {
            throw new IllegalArgumentException("Invalid armor contents size; expected 4 or less");
        }
        for (int i = 0; i < 4; i++) {
            setItem(36 + i, i < items.length ? items[i] : null);
        }
    }

    @Override
    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    @Override
    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        }
        // Only the index is stored here; CraftBukkit also sends the player's client a packet that
        // selects the new hotbar slot.
        this.heldItemSlot = slot;
    }

    @Override
    public ItemStack getItemInMainHand() {
        // An empty hand gives null here, through getItem; CraftBukkit gives a mirror stack of type
        // AIR instead.
        return getItem(heldItemSlot);
    }

    @Override
    public ItemStack getHelmet() {
        return getItem(39);
    }

    @Override
    public void setHelmet(ItemStack helmet) {
        setItem(39, helmet);
    }

    @Override
    public ItemStack getChestplate() {
        return getItem(38);
    }

    @Override
    public void setChestplate(ItemStack chestplate) {
        setItem(38, chestplate);
    }

    @Override
    public ItemStack getLeggings() {
        return getItem(37);
    }

    @Override
    public void setLeggings(ItemStack leggings) {
        setItem(37, leggings);
    }

    @Override
    public ItemStack getBoots() {
        return getItem(36);
    }

    @Override
    public void setBoots(ItemStack boots) {
        setItem(36, boots);
    }
}
