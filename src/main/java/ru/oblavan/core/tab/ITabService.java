package ru.oblavan.core.tab;

import java.util.UUID;

import org.bukkit.entity.Player;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

/**
 * A main service class that handles translating TabViews to players
 */
public interface ITabService extends IService {

	/**
	 * Gets current ITabService
	 *
	 * @return returns current ITabService
	 */
	static ITabService get() {
		// Looks up the registered tab service through CoreApi.
		return CoreApi.get().getService(ITabService.class);
	}

	/**
	 * Gets the default tab view for players that don't have any special tab view set for him
	 *
	 * @return default tab view
	 */
	ITabView getDefaultTabView();

	/**
	 * Sets the default tab view for players that don't have any special tab view set for him
	 *
	 * @param defaultTabView default tab view to set
	 */
	void setDefaultTabView(ITabView defaultTabView);

	/**
	 * Creates default ITabView implementation
	 *
	 * @return new ITabView implementation
	 */
	ITabView createTabView();

	/**
	 * Creates a view driven by prefix and suffix components. TabService's implementation starts it
	 * with the default group prefix. Its setFormatter throws UnsupportedOperationException. Use
	 * addPrefix, addSuffix, removePrefix and removeSuffix instead.
	 */
	IConstantTabView createConstantTabView();

	/**
	 * Sets tab view for player by {@code uuid}
	 *
	 * @param uuid    player uuid
	 * @param tabView tab view to associate with the player
	 */
	void setTabView(UUID uuid, ITabView tabView);

	/**
	 * Gets tab view associated with the player
	 *
	 * @param player player to get tab view to
	 * @return tab view associated with this player
	 */
	ITabView getTabView(UUID player);

	/**
	 * Updates player's tab
	 *
	 * @param player a player to update tab of
	 */
	void update(Player player);

}
