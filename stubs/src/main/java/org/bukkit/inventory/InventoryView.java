// Stand-in for the Bukkit API type org.bukkit.inventory.InventoryView, written from the plug-in's calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * What a player has open: the top inventory over the player's own.
 */
public abstract class InventoryView {

    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract InventoryType getType();

    public abstract ItemStack getCursor();

    public abstract void setCursor(ItemStack item);

    public String getTitle() {
        return getTopInventory().getTitle();
    }

    /**
     * The inventory a raw slot falls in: raw slots number the top inventory first, then the
     * player's; null outside the window.
     */
    public final Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots()) {
            return null;
        }
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    /**
     * The slot index within the inventory the raw slot falls in. Below a top inventory, raw slots
     * run over the player's storage (9-35), then the hotbar (0-8). In the player's own window
     * (CRAFTING), the armour (helmet to boots) comes first and the off hand (40) last.
     */
    public final int convertSlot(int rawSlot) {
        int topSize = getTopInventory().getSize();
        if (rawSlot < topSize) {
            return rawSlot;
        }
        int slot = rawSlot - topSize;
        if (getType() == InventoryType.CRAFTING) {
            if (slot < 4) {
                return 39 - slot;
            }
            if (slot > 39) {
                return slot;
            }
            slot -= 4;
        }
        return slot >= 27 ? slot - 27 : slot + 9;
    }

    /**
     * The number of raw slots.
     */
    public final int countSlots() {
        return getTopInventory().getSize() + (getType() == InventoryType.CRAFTING ? 41 : 36);
    }

    public final void close() {
        getPlayer().closeInventory();
    }
}
