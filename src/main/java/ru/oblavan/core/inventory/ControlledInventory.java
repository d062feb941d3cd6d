package ru.oblavan.core.inventory;

import java.util.Objects;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

/**
 * An abstract interpretation of controlled inventory which supports
 * multiple pages, predefined handler for updates and closes and
 * also anything provided by Bukkit's creators.
 */
public class ControlledInventory {

    final String title;
    final InventoryType type;
    /**
     * Besides sizing chest inventories, rows and columns size every page's item grid and bound
     * which clicked slots are looked up, whatever the type.
     */
    final int rows, columns;
    final boolean closeable;
    final InventoryProvider provider;

    /**
     * Opens current inventory for the given player and initializes
     * {@link InventoryProvider#init(Player, InventoryContents)} method for the provider.
     * It creates a new {@link InventoryContents} and replaces the old one, if exists.
     * If the old {@link InventoryContents} exist, calls {@link InventoryProvider#close(Player, InventoryContents)}
     * with the old one.
     *
     * @param p a player to open inventory for
     * @return the current {@link InventoryContents}
     */
    public InventoryContents open(Player p) {
        // A null player is rejected here, before any state is read or changed.
        Objects.requireNonNull(p, "player");

        UUID uuid = p.getUniqueId();
        IInventoryService service = IInventoryService.get();
        InventoryContents old = service.getContents(uuid);

        // Unregistered before provider.close, so the update task and the click listener stop
        // seeing the old contents, and before closeInventory, so the service's close listener
        // neither repeats provider.close nor reopens a non-closeable inventory.
        if (old != null) {
            service.setContents(uuid, null);
            provider.close(p, old);
        }

        // Any view the player has open is closed with reason PLUGIN before the new handle is shown.
        p.closeInventory(InventoryCloseEvent.Reason.PLUGIN);


        // The constructor creates page 0. Taking its handle here builds the Bukkit inventory, so
        // items set during init are written straight into it through InventoryPage.update.
        InventoryContents contents = new InventoryContents(p, this);
        Inventory handle = contents.getCurrentPage().getHandle();
        // invoke init methods BEFORE opening inventory to allow pages to be setuped before rendering (useful with fillMasks)
        provider.init(p, contents);

        // Registered before openInventory, so clicks that arrive once the view is open find these
        // contents.
        service.setContents(uuid, contents);
        p.openInventory(handle);

        return contents;
    }

    /**
     * Closes current inventory for the given player and invokes
     * {@link InventoryProvider#close(Player, InventoryContents)} allowing
     * provider to execute a snippet.
     *
     * @param p a player to close inventory for
     */
    public void close(Player p) {
        Objects.requireNonNull(p, "player");

        UUID uuid = p.getUniqueId();
        IInventoryService service = IInventoryService.get();
        InventoryContents contents = service.getContents(uuid);

        // Does nothing when nothing is registered. Contents are unregistered before
        // closeInventory, so the service's close listener finds nothing and neither repeats
        // provider.close nor reopens a non-closeable inventory.
        if (contents != null) {
            service.setContents(uuid, null);
            provider.close(p, contents);
            p.closeInventory(InventoryCloseEvent.Reason.PLUGIN);
        }
    }

    /**
     * Defaults used by Builder.build for every setting not given. Six rows of nine columns make a
     * 54 slot chest.
     */
    private static String defaultTitle() {
        return "";
    }

    private static InventoryType defaultType() {
        return InventoryType.CHEST;
    }

    private static int defaultRows() {
        return 6;
    }

    private static int defaultColumns() {
        return 9;
    }

    private static boolean defaultCloseable() {
        return true;
    }

    @java.lang.SuppressWarnings("all")
    ControlledInventory(final String title, final InventoryType type, final int rows, final int columns, final boolean closeable, final InventoryProvider provider) {
        this.title = title;
        this.type = type;
        this.rows = rows;
        this.columns = columns;
        this.closeable = closeable;
        this.provider = provider;
    }

    /**
     * Each xSet flag records whether its setter was called, so an explicit value, even false, 0 or
     * null, wins over the default.
     */
    @java.lang.SuppressWarnings("all")
    public static class Builder {
        @java.lang.SuppressWarnings("all")
        private boolean titleSet;
        @java.lang.SuppressWarnings("all")
        private String titleValue;
        @java.lang.SuppressWarnings("all")
        private boolean typeSet;
        @java.lang.SuppressWarnings("all")
        private InventoryType typeValue;
        @java.lang.SuppressWarnings("all")
        private boolean rowsSet;
        @java.lang.SuppressWarnings("all")
        private int rowsValue;
        @java.lang.SuppressWarnings("all")
        private boolean columnsSet;
        @java.lang.SuppressWarnings("all")
        private int columnsValue;
        @java.lang.SuppressWarnings("all")
        private boolean closeableSet;
        @java.lang.SuppressWarnings("all")
        private boolean closeableValue;
        @java.lang.SuppressWarnings("all")
        private InventoryProvider provider;

        @java.lang.SuppressWarnings("all")
        Builder() {
        }

        /**
         * The title of the inventory.
         *
         * @param title All created inventories will have this title
         * @return builder instance
         */
        @java.lang.SuppressWarnings("all")
        public Builder title(final String title) {
            this.titleValue = title;
            this.titleSet = true;
            return this;
        }

        /**
         * The type of the inventory.
         *
         * @param type Type of the inventories to create
         * @return builder instance
         */
        @java.lang.SuppressWarnings("all")
        public Builder type(final InventoryType type) {
            this.typeValue = type;
            this.typeSet = true;
            return this;
        }

        /**
         * The rows of the inventory.
         *
         * @param rows Number of rows for the new inventories; the inventory size only depends on it for {@link InventoryType#CHEST} and {@link InventoryType#ENDER_CHEST}
         * @return builder instance
         */
        @java.lang.SuppressWarnings("all")
        public Builder rows(final int rows) {
            this.rowsValue = rows;
            this.rowsSet = true;
            return this;
        }

        /**
         * The columnts of the inventory.
         *
         * @param columns Number of columns for the new inventories; the inventory size only depends on it for {@link InventoryType#CHEST} and {@link InventoryType#ENDER_CHEST}
         * @return builder instance
         */
        @java.lang.SuppressWarnings("all")
        public Builder columns(final int columns) {
            this.columnsValue = columns;
            this.columnsSet = true;
            return this;
        }

        /**
         * Whethere to allow {@link ControlledInventory} to be closeable.
         *
         * @param closeable If {@code false}, the inventory is reopened shortly after the player closes it and its {@link InventoryContents} are kept.
         * @return builder instance
         */
        @java.lang.SuppressWarnings("all")
        public Builder closeable(final boolean closeable) {
            this.closeableValue = closeable;
            this.closeableSet = true;
            return this;
        }

        /**
         * Sets the provider of the controlled inventory.
         *
         * @param provider The provider handling initialization, updates and closes
         * @return builder instance
         */
        @java.lang.SuppressWarnings("all")
        public Builder provider(final InventoryProvider provider) {
            // The provider has no default. If it is never set, build passes null through.
            this.provider = provider;
            return this;
        }

        @java.lang.SuppressWarnings("all")
        public ControlledInventory build() {
            String titleValue = this.titleValue;
            if (!this.titleSet) titleValue = ControlledInventory.defaultTitle();
            InventoryType typeValue = this.typeValue;
            if (!this.typeSet) typeValue = ControlledInventory.defaultType();
            int rowsValue = this.rowsValue;
            if (!this.rowsSet) rowsValue = ControlledInventory.defaultRows();
            int columnsValue = this.columnsValue;
            if (!this.columnsSet) columnsValue = ControlledInventory.defaultColumns();
            boolean closeableValue = this.closeableValue;
            if (!this.closeableSet) closeableValue = ControlledInventory.defaultCloseable();
            // Each call builds a new ControlledInventory from the values set so far, so one
            // builder can produce several inventories.
            return new ControlledInventory(titleValue, typeValue, rowsValue, columnsValue, closeableValue, this.provider);
        }

        @java.lang.Override
        @java.lang.SuppressWarnings("all")
        public java.lang.String toString() {
            return "ControlledInventory.Builder(title$value=" + this.titleValue + ", type$value=" + this.typeValue + ", rows$value=" + this.rowsValue + ", columns$value=" + this.columnsValue + ", closeable$value=" + this.closeableValue + ", provider=" + this.provider + ")";
        }
    }

    /**
     * Creates a new builder of {@link ControlledInventory}.
     */
    @java.lang.SuppressWarnings("all")
    public static Builder builder() {
        return new Builder();
    }

    @java.lang.SuppressWarnings("all")
    public String getTitle() {
        return this.title;
    }

    @java.lang.SuppressWarnings("all")
    public int getRows() {
        return this.rows;
    }

    @java.lang.SuppressWarnings("all")
    public int getColumns() {
        return this.columns;
    }
}
