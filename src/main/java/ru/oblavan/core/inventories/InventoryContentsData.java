/*
 * Immutable menu settings, built through the Lombok builder with defaults of 6 rows, 9 columns, an
 * empty title, CHEST type and closeable; newContents makes a fresh empty InventoryContents on each
 * call.
 */
package ru.oblavan.core.inventories;

import lombok.Value;

import org.bukkit.event.inventory.InventoryType;

@Value
@lombok.Builder(builderClassName = "Builder")
public class InventoryContentsData {
    /**
     * Resolved once when each instance is built. Lombok leaves initialized final fields out of the
     * builder.
     */
    final IInventoryService service = IInventoryService.get();
    @lombok.Builder.Default
    int rows = 6;
    @lombok.Builder.Default
    int columns = 9;
    @lombok.Builder.Default
    String title = "";
    @lombok.Builder.Default
    InventoryType type = InventoryType.CHEST;
    @lombok.Builder.Default
    boolean closeable = true;
    InventoryProvider provider;

    public InventoryContents newContents() {
        return new InventoryContents(this);
    }
}
