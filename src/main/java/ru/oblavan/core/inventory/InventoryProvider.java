package ru.oblavan.core.inventory;

import org.bukkit.entity.Player;

/**
 * Represents callbacks invoked when a controlled inventory
 * is initialized, periodically updated and closed.
 */
public interface InventoryProvider {

	/**
	 * Fired once the first page has been created, before the inventory is opened for the player.
	 * You can use it to set up the contents of the page.
	 * @param p Player to execute snippet for
	 * @param contents Current inventory contents with the first page's contents
	 */
	default void init(Player p, InventoryContents contents) {}

	/**
	 * Fired periodically and asynchronously while the contents are registered for the player.
	 *
	 * @param p Player to execute snippet for
	 * @param contents Current inventory contents
	 */
	default void update(Player p, InventoryContents contents) {}

	/**
	 * Fired when the inventory is closed or replaced, or when the player quits.
	 *
	 * @param p Player to execute snippet for
	 * @param contents Current inventory contents
	 */
	default void close(Player p, InventoryContents contents) {}
}
