// Stand-in for the Bukkit API type org.bukkit.event.inventory.InventoryType, written from the plug-in's calls.
package org.bukkit.event.inventory;

/**
 * Kinds of inventory, with their default size and title.
 */
public enum InventoryType {
    CHEST(27, "Chest"),
    ENDER_CHEST(27, "Ender Chest"),
    PLAYER(36, "Player"),
    CRAFTING(5, "Crafting");

    private final int size;
    private final String title;

    InventoryType(int defaultSize, String defaultTitle) {
        this.size = defaultSize;
        this.title = defaultTitle;
    }

    public int getDefaultSize() {
        return size;
    }

    public String getDefaultTitle() {
        return title;
    }

    public enum SlotType {
        CONTAINER,
        QUICKBAR,
        ARMOR,
        OUTSIDE
    }
}
