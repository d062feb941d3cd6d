package ru.oblavan.core.inventory;

import java.util.Objects;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import ru.oblavan.core.HashMapPropertiesContainer;
import ru.oblavan.core.inventory.data.LayoutDeclaration;

/**
 * Represents an one single Bukkit's inventory,
 * which now can be represented as a collection of a {@link InventoryPage}.
 */
public final class InventoryPage extends HashMapPropertiesContainer {

    private final ControlledInventory inventory;
    private final Player player;
    private final int rows, columns;
    final int pageIndex;
    /**
     * A rows by columns grid taken from the ControlledInventory. The slot index is columns * row +
     * column, so row 2, column 3 in 9 columns is slot 21.
     */
    final ClickableItem[][] contents;

    /**
     * Created lazily by getHandle. Until then set only changes contents.
     */
    private Inventory handle;

    private LayoutDeclaration layoutDeclaration;

    InventoryPage(ControlledInventory inventory, Player p, int pageIndex) {
        this.inventory = inventory;
        this.player = p;
        this.rows = inventory.rows;
        this.columns = inventory.columns;
        this.pageIndex = pageIndex;

        this.contents = new ClickableItem[rows][columns];
    }

    /**
     * Resets the mask with the given rows.
     *
     * @param mask A rows to add
     * @deprecated use {@link #setLayout(String...)} instead of.
     */
    @Deprecated
    public void resetMask(String... mask) {
        setLayout(mask);
    }


    /**
     * Sets the layout with the given rows.
     *
     * @param layout Rows of layout to set.
     */
    public void setLayout(String... layout) {
        // Replaces any earlier layout. Until this is called, layoutDeclaration is null and add,
        // size and fillMask cannot be used.
        layoutDeclaration = LayoutDeclaration.of(columns, layout);
    }

    /**
     * Fills the mask with an item.
     * @deprecated use {@link #fillMask(char, ClickableItem)} instead of
     */
    @Deprecated
    public void fillMask(ClickableItem item) {
        fillMask('o', item);
    }

    /**
     * Fills the mask with an item.
     *
     * @param c Mask and character to fill
     * @param item An item to fill with
     */
    public void fillMask(char c, ClickableItem item) {
        // Puts the same item into each slot the layout declaration returns for c.
        for (short slot : layoutDeclaration.leftEmpty(c)) {
            set(slot, item);
        }
    }

    /**
     * Sets the {@link ClickableItem} at the given row and column.
     *
     * @param row A row to set item
     * @param column A column to set item
     * @param item A new {@link ClickableItem} instance to set
     *
     * @return Current instance of {@link InventoryPage} for chaining
     */
    public InventoryPage set(int row, int column, ClickableItem item) {
        // A row or column past the grid is ignored instead of throwing.
        if (row >= this.contents.length) return this;
        if (column >= this.contents[row].length) return this;

        this.contents[row][column] = item;

        // A null item clears the slot both in the grid and in the handle.
        update(row, column, item != null
            ? item.getStack()
            : null);

        return this;
    }

    @Deprecated
    public void add(ClickableItem item) {
        add('o', item);
    }

    public void add(char c, ClickableItem item) {
        set(layoutDeclaration.getSlotAndSwitchToNext(c), item);
    }

    public int size(char c) {
        return layoutDeclaration.size(c);
    }

    /**
     * Sets the {@link ClickableItem} at the given position,
     * counted row by row from the top left slot.
     *
     * @param pos A position to set item
     * @param item A new {@link ClickableItem} instance to set
     *
     * @return Current instance of {@link InventoryPage} for chaining
     */
    public InventoryPage set(int pos, ClickableItem item) {
        // For non-negative pos this equals pos / columns and pos % columns. For example, pos 20
        // with 9 columns gives row 2, column 2.
        int row = 0, column = pos;

        while (column >= columns) {
            ++row;
            column -= columns;
        }

        return set(row, column, item);
    }

    /**
     * Gets the {@link ClickableItem} at the given row and column,
     * or else null if not present.
     *
     * The method tries to avoid {@link ArrayIndexOutOfBoundsException} errors,
     * simply returning a null value. If there are some errors at returned
     * value - first, check the input values!
     *
     * @param row A row to get item
     * @param column A column to get item
     *
     * @return A {@link ClickableItem} instance, or else null if not present
     */
    public ClickableItem get(int row, int column) {
        if (row >= this.contents.length) return null;
        if (column >= this.contents[row].length) return null;

        return this.contents[row][column];
    }

    @Override
    public InventoryPage setProperty(Object key, Object value) {
        return (InventoryPage) super.setProperty(key, value);
    }

    /**
     * Copies only non-null cells. Empty cells leave the inventory's slot as it is.
     */
    public void fill(Inventory inventory) {
        for (int row = 0; row < contents.length; row++) {
            for (int column = 0; column < contents[row].length; column++) {
                if (contents[row][column] == null) continue;

                inventory.setItem(columns * row + column, contents[row][column].getStack());
            }
        }
    }

    Inventory getHandle() {
        Inventory handle = this.handle;

        if (handle == null) {
            // Util.create fills the new inventory from contents, so items set before the first
            // call also appear.
            handle = this.handle = Util.create(player, rows, columns, inventory.type, inventory.title, this);
        }

        return handle;
    }

    private void update(int row, int column, ItemStack item) {
        // the handle is filled from contents when it gets created
        if (handle == null) return;

        int slot = columns * row + column;

        ItemStack now = handle.getItem(slot);

        // The slot is written only when its stack differs from the new one.
        if (!Objects.equals(now, item)) {
            handle.setItem(slot, item);
        }
    }

    @java.lang.SuppressWarnings("all")
    public int getRows() {
        return this.rows;
    }

    @java.lang.SuppressWarnings("all")
    public int getColumns() {
        return this.columns;
    }

    @java.lang.SuppressWarnings("all")
    public int getPageIndex() {
        return this.pageIndex;
    }

    @java.lang.SuppressWarnings("all")
    public ClickableItem[][] getContents() {
        // Returns the live array. Writes made through it bypass update and do not reach a handle
        // that already exists.
        return this.contents;
    }
}
