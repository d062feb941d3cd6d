// Stand-in for the CraftBukkit type org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryView, written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * An open window: a top inventory over the player's own, and the item on the cursor.
 */
public class CraftInventoryView extends InventoryView {

    private final HumanEntity player;
    private final Inventory top;
    private final int windowId;
    private ItemStack cursor;

    public CraftInventoryView(HumanEntity player, Inventory top, int windowId) {
        this.player = player;
        this.top = top;
        this.windowId = windowId;
    }

    public int getWindowId() {
        return windowId;
    }

    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    @Override
    public HumanEntity getPlayer() {
        return player;
    }

    @Override
    public InventoryType getType() {
        return top.getType();
    }

    @Override
    public ItemStack getCursor() {
        return cursor;
    }

    @Override
    public void setCursor(ItemStack item) {
        this.cursor = item;
    }
}
