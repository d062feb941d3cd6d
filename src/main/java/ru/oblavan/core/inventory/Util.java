/*
 * Builds the Bukkit inventory for a page and copies the page's items into it. Chest and ender
 * chest types are sized from rows and columns. Other types keep their own fixed size.
 */
package ru.oblavan.core.inventory;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

final class Util {
    static Inventory create(Player p, int rows, int columns, InventoryType type, String title, InventoryPage page) {
        Inventory handle;

        switch (type) {
            case CHEST:
            case ENDER_CHEST:
                // For example, 3 rows of 9 columns gives a 27-slot chest.
                handle = Bukkit.createInventory(p, rows * columns, title);
                break;
            default:
                handle = Bukkit.createInventory(p, type, title);
        }

        // After creation, InventoryPage.update changes individual slots.
        page.fill(handle);

        return handle;
    }

    private Util() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
