package ru.oblavan.core.tab;

/**
 * Tab view assembled from prefix and suffix components placed around the player's name instead of
 * a single formatter.
 */
public interface IConstantTabView extends ITabView {

	/**
	 * Adds prefix component
	 *
	 * @param prefix prefix to be added
	 */
	void addPrefix(ITabTextComponent prefix);

	/**
	 * Adds suffix component
	 *
	 * @param suffix suffix to be added
	 */
	void addSuffix(ITabTextComponent suffix);

	/**
	 * Removes prefix component
	 *
	 * @param prefix prefix to be removed
	 */
	void removePrefix(ITabTextComponent prefix);

	/**
	 * Removes suffix component
	 *
	 * @param suffix suffix to be removed
	 */
	void removeSuffix(ITabTextComponent suffix);
}
