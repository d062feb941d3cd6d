/*
 * Creates the Bukkit inventory behind a menu, with no holder: chest and ender-chest types get rows
 * × columns slots, while any other type takes that type's own fixed size and layout.
 */
package ru.oblavan.core.inventories;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

final class Util {
    static Inventory create(final int rows, final int columns, final InventoryType type, final String title) {
        final Inventory handle;
        switch (type) {
            case CHEST:
            case ENDER_CHEST:
                handle = Bukkit.createInventory(null, rows * columns, title);
                break;
            default:
                handle = Bukkit.createInventory(null, type, title);
                break;
        }

        return handle;
    }

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private Util() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
