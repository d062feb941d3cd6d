// Stand-in for the CraftBukkit type org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory, written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Slots of item stacks. Each stack is copied as it is set; its viewers see every change.
 */
public class CraftInventory implements Inventory {

    private final InventoryHolder holder;
    private final InventoryType type;
    private final String title;
    private final ItemStack[] items;
    private final List<HumanEntity> viewers = new CopyOnWriteArrayList<>();

    /**
     * CraftBukkit's CraftInventory wraps a server inventory and reads and writes that inventory's
     * slots; this stub keeps its own array of stacks instead, sized and titled by these arguments.
     */
    public CraftInventory(InventoryHolder holder, InventoryType type, int size, String title) {
        this.holder = holder;
        this.type = type;
        this.title = title;
        this.items = new ItemStack[size];
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    /**
     * The stack in the slot, or null when it is empty.
     */
    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    /**
     * Null or air empties the slot.
     */
    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
        for (HumanEntity viewer : getViewers()) {
            if (viewer instanceof CraftPlayer) {
                ((CraftPlayer) viewer).onSlotChanged(this, index);
            }
        }
    }

    @Override
    public ItemStack[] getContents() {
        return items.clone();
    }

    /**
     * @throws IllegalArgumentException when there are more items than slots
     */
    @Override
    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
        }
        for (int i = 0; i < items.length; i++) {
            setItem(i, i < contents.length ? contents[i] : null);
        }
    }

    @Override
    public void clear() {
        for (int i = 0; i < items.length; i++) {
            setItem(i, null);
        }
    }

    @Override
    public List<HumanEntity> getViewers() {
        return new ArrayList<>(viewers);
    }

    public void addViewer(HumanEntity viewer) {
        if (!viewers.contains(viewer)) {
            viewers.add(viewer);
        }
    }

    public void removeViewer(HumanEntity viewer) {
        viewers.remove(viewer);
    }
}
