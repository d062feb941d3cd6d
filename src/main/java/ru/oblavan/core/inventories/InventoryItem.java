/*
 * Pairs the ItemStack shown in a menu cell with an optional click handler. InventoryService calls
 * consume when the top-inventory slot holding this item is clicked, after the click has already
 * been cancelled. An item made by empty has no handler, so its clicks do nothing.
 */
package ru.oblavan.core.inventories;

import java.util.function.Consumer;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public final class InventoryItem {
    final ItemStack stack;
    private final Consumer<InventoryClickEvent> listener;

    public static InventoryItem of(ItemStack stack, Consumer<InventoryClickEvent> listener) {
        return new InventoryItem(stack, listener);
    }

    public static InventoryItem empty(ItemStack stack) {
        return of(stack, null);
    }

    void consume(InventoryClickEvent event) {
        Consumer<InventoryClickEvent> listener = this.listener;

        if (listener != null)
            listener.accept(event);
    }

    private InventoryItem(ItemStack stack, Consumer<InventoryClickEvent> listener) {
        this.stack = stack;
        this.listener = listener;
    }
}
