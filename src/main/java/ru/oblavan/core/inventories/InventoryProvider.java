/*
 * Menu lifecycle callbacks, all optional: init on open, update on the service's repeating task,
 * close on closing.
 */
package ru.oblavan.core.inventories;

import org.bukkit.entity.Player;

public interface InventoryProvider {
    default void init(Player player, InventoryContents contents) {}
    default void update(Player player, InventoryContents contents) {}
    default void close(Player player, InventoryContents contents) {}
}
