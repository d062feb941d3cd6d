package ru.oblavan.core.inventory;

import java.util.function.Consumer;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Represents a click handler for {@link ItemStack}.
 */
public class ClickableItem {

    /**
     * The stack shown in the slot. InventoryPage writes it into the Bukkit inventory and compares
     * it with the slot's current stack before writing.
     */
    private final ItemStack stack;
    private final Consumer<InventoryClickEvent> listener;

    /**
     * Creates a new instance of {@link ClickableItem}
     * with predefined {@link ItemStack} and nullary listener.
     *
     * @param stack an item for which the {@code listener} will be invoked upon clicks
     * @return new instance of {@link ClickableItem}
     * @see #of(ItemStack, Consumer)
     */
    public static ClickableItem empty(ItemStack stack) {
        // A no-op listener, so a click on this item is still cancelled by the service but runs
        // nothing.
        return new ClickableItem(stack, __ -> {
        });
    }

    private ClickableItem(ItemStack stack, Consumer<InventoryClickEvent> listener) {
        this.stack = stack;
        this.listener = listener;
    }

    /**
     * Creates a new instance of {@link ClickableItem}
     * with given {@link ItemStack} and listener.
     *
     * @param stack    an item for which the {@code listener} will be invoked upon clicks
     * @param listener a listener to return result
     * @return new instance of {@link ClickableItem}
     */
    public static ClickableItem of(ItemStack stack, Consumer<InventoryClickEvent> listener) {
        return new ClickableItem(stack, listener);
    }

    ItemStack getStack() {
        return stack;
    }

    Consumer<InventoryClickEvent> getListener() {
        return listener;
    }
}
