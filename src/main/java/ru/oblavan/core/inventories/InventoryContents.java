/*
 * Holds one menu: a rows × columns grid of InventoryItem taken from an InventoryContentsData, plus
 * a Bukkit inventory that is created lazily and then reused. set writes to the grid and, through
 * update, to the Bukkit slot at columns * row + column, so the first set already creates the
 * inventory. An optional LayoutDeclaration from setLayout lets add, fillMask and size place items
 * by layout character, and these need setLayout to have been called first. open and close keep the
 * service's per-player entry in step with the provider's init and close callbacks.
 */
package ru.oblavan.core.inventories;

import java.util.Objects;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import ru.oblavan.core.HashMapPropertiesContainer;

@SuppressWarnings({"WeakerAccess", "UnusedReturnValue", "unused"})
public final class InventoryContents extends HashMapPropertiesContainer {
    private final IInventoryService service;

    // Package-private so InventoryService can turn a clicked slot back into a row and column.
    final int rows;
    final int columns;
    final InventoryContentsData contentsData;
    final InventoryProvider provider;
    private final InventoryType type;
    private final String title;
    // Indexed [row][column]. Cells stay null until set, and null cells are never copied into the
    // Bukkit inventory.
    private final InventoryItem[][] items;

    // Null until the first toBukkitInventory call, and the same instance afterwards.
    private Inventory inventory;
    // Null until setLayout. Each call replaces it with a fresh copy whose offsets start at zero.
    private LayoutDeclaration layout;

    InventoryContents(InventoryContentsData contentsData) {
        this.service = contentsData.getService();
        this.contentsData = contentsData;
        this.rows = contentsData.getRows();
        this.columns = contentsData.getColumns();
        this.title = contentsData.getTitle();
        this.type = contentsData.getType();
        this.items = new InventoryItem[rows][columns];
        this.provider = contentsData.getProvider();
    }

    // A row or column at or past the grid's size gives null instead of throwing.
    public InventoryItem get(int row, int column) {
        return row >= items.length || column >= items[row].length ? null : items[row][column];
    }

    public InventoryContents setLayout(String... layout) {
        this.layout = LayoutDeclaration.of(columns, layout);
        return this;
    }

    // Writes at or past the grid are silently ignored. A null item clears both the cell and the
    // Bukkit slot.
    public InventoryContents set(int row, int column, InventoryItem inventoryItem) {
        if (row >= items.length || column >= items[row].length)
            return this;

        items[row][column] = inventoryItem;
        update(row, column, inventoryItem == null ? null : inventoryItem.stack);
        return this;
    }

    // Turns a flat index into a row and column by repeated subtraction. With 9 columns, index 20
    // becomes row 2, column 2. An index past the grid gives row >= rows, which set ignores.
    public InventoryContents set(int index, InventoryItem item) {
        int row = 0;

        while (index >= columns) {
            row++;
            index -= columns;
        }

        return set(row, index, item);
    }

    // Each call takes the next unused slot for the character and advances that character's offset.
    // Calls for the same character therefore fill its slots in declaration order.
    public int add(char location, InventoryItem item) {
        short slot = layout.getSlotAndSwitchToNext(location);
        set(slot, item);
        return slot;
    }

    // Fills every slot of the character that add has not taken yet, but leaves the offset
    // unchanged. A later add still returns one of these slots and overwrites it.
    public InventoryContents fillMask(char location, InventoryItem item) {
        for (short slot : layout.leftEmpty(location))
            set(slot, item);

        return this;
    }

    public int size(char location) {
        return layout.size(location);
    }

    // On first creation, the items already in the grid are copied in, so items set before this
    // call are not lost.
    public Inventory toBukkitInventory() {
        Inventory inventory = this.inventory;

        if (inventory == null) {
            inventory = this.inventory = Util.create(rows, columns, type, title);
            fillMask(inventory);
        }

        return inventory;
    }

    // The previous menu is forgotten before the open view is closed, so the close listener neither
    // calls its handleClose a second time nor reopens it. This is registered before openInventory,
    // so click events already find it.
    public void open(Player player) {
        final UUID playerUniqueId = player.getUniqueId();
        final IInventoryService service = this.service;
        final InventoryContents oldContents = service.getContents(playerUniqueId);

        if (oldContents != null) {
            service.setContents(playerUniqueId, null);
            oldContents.handleClose(player);
        }
        player.closeInventory(InventoryCloseEvent.Reason.PLUGIN);

        final Inventory inventory = this.toBukkitInventory();
        this.handleOpen(player);
        service.setContents(playerUniqueId, this);
        player.openInventory(inventory);
    }

    // Acts only if this is the player's current menu. The entry is removed before closeInventory,
    // so the close listener finds nothing and neither repeats handleClose nor reopens a
    // non-closeable menu.
    public void close(Player player) {
        final UUID playerUniqueId = player.getUniqueId();
        final IInventoryService service = this.service;

        if (this != service.getContents(playerUniqueId))
            return;

        service.setContents(playerUniqueId, null);
        this.handleClose(player);
        player.closeInventory(InventoryCloseEvent.Reason.PLUGIN);
    }

    // Copies every non-null cell into the given inventory and leaves the slots of null cells
    // untouched.
    void fillMask(Inventory inventory) {
        final InventoryItem[][] items = this.items;
        final int columns = this.columns;

        for (int row = 0; row < items.length; row++) {
            InventoryItem[] rowItems = items[row];

            for (int column = 0; column < items[row].length; column++) {
                final InventoryItem inventoryItem = rowItems[column];

                if (inventoryItem != null)
                    inventory.setItem(columns * row + column, inventoryItem.stack);
            }
        }
    }

    // Uses the same slot formula as fillMask. The slot is written only when the stack differs by
    // Objects.equals, so null over null is skipped.
    private void update(int row, int column, ItemStack stack) {
        int slot = columns * row + column;
        Inventory inventory = this.toBukkitInventory();
        ItemStack previous = inventory.getItem(slot);

        if (!Objects.equals(previous, stack))
            inventory.setItem(slot, stack);
    }

    // The provider is optional. In open, init runs before the player sees the inventory.
    private void handleOpen(Player player) {
        InventoryProvider provider = this.provider;

        if (provider != null)
            provider.init(player, this);
    }

    void handleClose(Player player) {
        InventoryProvider provider = this.provider;

        if (provider != null)
            provider.close(player, this);
    }
}
