package ru.oblavan.core.inventory;

import java.util.List;
import java.util.function.Supplier;

import org.bukkit.entity.Player;

import ru.oblavan.core.lib.MoreCollections;

/**
 * Represents the inventory centent holder.
 */
public final class InventoryContents {

    final ControlledInventory inventory;
    final Player p;

    /**
     * Index the next newPage call will assign. It starts at 0, so the constructor's first page is
     * page 0.
     */
    private int pageIndex = 0;
    final List<InventoryPage> contents;
    private InventoryPage currentPage;

    InventoryContents(Player p, ControlledInventory inventory) {
        this.p = p;
        this.inventory = inventory;
        // inventory must be assigned before newPage, which reads its rows and columns. The first
        // page becomes current and is the only entry in contents.
        this.contents = MoreCollections.newArrayList1(currentPage = newPage());
    }

    /**
     * Gets the {@link ClickableItem} at the given row and column of the current {@link InventoryPage}.
     *
     * @param row    A row of the current {@link InventoryPage}
     * @param column A column of the current {@link InventoryPage}
     * @return A {@link ClickableItem} at the given row and column of the current {@link InventoryPage}
     */
    public ClickableItem get(int row, int column) {
        // Every slot, layout and property call here acts on the current page only. Use setPage to
        // switch before editing another page.
        return currentPage.get(row, column);
    }

    /**
     * Sets the {@link ClickableItem} at the given row and column of the current {@link InventoryPage}.
     *
     * @param row    A row of the current {@link InventoryPage}
     * @param column A column of the current {@link InventoryPage}
     * @param item   A new {@link ClickableItem}
     * @return Current {@link InventoryContents} for chaining
     */
    public InventoryContents set(int row, int column, ClickableItem item) {
        currentPage.set(row, column, item);
        return this;
    }

    /**
     * Sets the {@link ClickableItem} at the given position of the current {@link InventoryPage}.
     *
     * @param pos  A num of the current {@link InventoryPage}
     * @param item A new {@link ClickableItem}
     * @return Current {@link InventoryContents} for chaining
     */
    public InventoryContents set(int pos, ClickableItem item) {
        currentPage.set(pos, item);
        return this;
    }

    /**
     * Adds the item to the next slot of the mask 'o' on the current page.
     *
     * @param item A {@link ClickableItem} instance to add
     * @return Current {@link InventoryContents} for chaining
     * @deprecated use {@link #add(char, ClickableItem)} instead of.
     */
    @Deprecated
    public InventoryContents add(ClickableItem item) {
        currentPage.add(item);
        return this;
    }

    /**
     * Adds the item to the next slot of the given mask on the current page.
     *
     * @param c    Character to get the mask by
     * @param item A {@link ClickableItem} instance to add
     * @return Current {@link InventoryContents} for chaining
     */
    public InventoryContents add(char c, ClickableItem item) {
        currentPage.add(c, item);
        return this;
    }

    /**
     * Resets the mask with the given rows.
     *
     * @param mask A rows to add
     * @deprecated use {@link #setLayout(String...)} instead of.
     */
    @Deprecated
    public void resetMask(String... mask) {
        currentPage.resetMask(mask);
    }


    /**
     * Sets the layout with the given rows.
     *
     * @param layout Rows of layout to set.
     */
    public void setLayout(String... layout) {
        currentPage.setLayout(layout);
    }

    /**
     * Fills the mask with an item.
     *
     * @param c    Mask and character to fill
     * @param item An item to fill with
     */
    public void fillMask(char c, ClickableItem item) {
        currentPage.fillMask(c, item);
    }

    /**
     * Gets the size of a mask.
     *
     * @param c Mask and character size to get
     * @return A mask size
     */
    public int size(char c) {
        return currentPage.size(c);
    }

    /**
     * Sets the property of the current page using {@link InventoryPage#setProperty(Object, Object)}
     *
     * @param key   The key to map the property by
     * @param value The value of the property
     * @return The current {@link InventoryPage}
     * @see InventoryPage#setProperty(Object, Object)
     */
    public InventoryPage setProperty(Object key, Object value) {
        return currentPage.setProperty(key, value);
    }

    /**
     * Gets the property by the given key, or else null if not present
     *
     * @param key The key to get the property by
     * @param <T> Type of the property to return
     * @return Previously set property or else null
     */
    public <T> T property(Object key) {
        return currentPage.property(key);
    }

    /**
     * Gets the property by the given key, or else default value if not present
     *
     * @param key          The key to get the property by
     * @param <T>          Type of the property to return
     * @param defaultValue A default value if not present
     * @return Previously set property or else default value
     */
    public <T> T property(Object key, T defaultValue) {
        return currentPage.property(key, defaultValue);
    }

    /**
     * Gets the property by the given key, or else default value from the above {@link Supplier} if not present
     *
     * @param key          The key to get the property by
     * @param defaultValue A {@link Supplier} nullary function returning T value
     * @param <T>          Type of the property to return
     * @return Previously set property or else default value
     */
    public <T> T property(Object key, Supplier<T> defaultValue) {
        return currentPage.property(key, defaultValue);
    }

    /**
     * Gets the {@link InventoryPage} at the given index.
     *
     * @param index A page index to get page by
     * @return A {@link InventoryPage} instance
     */
    public InventoryPage getPageAt(int index) {
        // Only pages stored in contents can be found here. newPage does not add the page it
        // creates.
        return contents.get(index);
    }

    /**
     * Makes the given {@link InventoryPage} current and opens it for the player.
     *
     * @param page A page to set
     */
    public void setPage(InventoryPage page) {
        // The page need not be in contents. Opening its handle replaces the player's open view, so
        // the service's close listener runs for the previous page.
        currentPage = page;
        p.openInventory(page.getHandle());
    }

    /**
     * Gets current {@link InventoryPage} instance.
     *
     * @return A current {@link InventoryPage}
     */
    public InventoryPage getCurrentPage() {
        return currentPage;
    }

    @java.lang.SuppressWarnings("all")
    public ControlledInventory inventory() {
        return this.inventory;
    }

    public InventoryPage newPage() {
        // Indices grow with every call and are never reused, even for pages that are never added
        // to contents.
        return new InventoryPage(inventory, p, pageIndex++);
    }

    /**
     * The list is taken as given, and currentPage stays null until setPage is called.
     */
    @java.lang.SuppressWarnings("all")
    InventoryContents(final ControlledInventory inventory, final Player p, final List<InventoryPage> contents) {
        this.inventory = inventory;
        this.p = p;
        this.contents = contents;
    }
}
