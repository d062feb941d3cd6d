// Stand-in for the Bukkit API type org.bukkit.event.inventory.InventoryDragEvent, written from the plug-in's calls.
package org.bukkit.event.inventory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends InventoryInteractEvent {

    private static final HandlerList handlers = new HandlerList();

    private final Map<Integer, ItemStack> addedItems;
    private final Set<Integer> containerSlots;

    /**
     * @param slots the items to place, by raw slot
     */
    public InventoryDragEvent(InventoryView what, Map<Integer, ItemStack> slots) {
        // Accepts an empty map and takes no cursors or drag type, unlike Bukkit, whose constructor
        // takes both cursors and rejects an empty map.
        super(what);
        this.addedItems = slots;
        Set<Integer> converted = new HashSet<>();
        for (int slot : slots.keySet()) {
            converted.add(what.convertSlot(slot));
        }
        this.containerSlots = Collections.unmodifiableSet(converted);
    }

    public Map<Integer, ItemStack> getNewItems() {
        return Collections.unmodifiableMap(addedItems);
    }

    public Set<Integer> getRawSlots() {
        return addedItems.keySet();
    }

    /**
     * The slots within their own inventories.
     */
    public Set<Integer> getInventorySlots() {
        return containerSlots;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
