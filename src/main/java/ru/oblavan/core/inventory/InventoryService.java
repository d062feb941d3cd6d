/*
 * Keeps each player's open InventoryContents in a map keyed by their UUID.
 * ControlledInventory.open and close write to that map through setContents. While an entry exists,
 * the listeners registered in enable cancel changes to the top inventory and route clicks to each
 * slot's ClickableItem. They also run the provider's close callback when the player closes the
 * inventory or quits, and reopen inventories that cannot be closed. A repeating asynchronous task
 * calls the provider's update for every entry.
 */
package ru.oblavan.core.inventory;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;

import ru.oblavan.core.IPlatformEventExecutor;
import ru.oblavan.core.IPlatformScheduler;
import ru.oblavan.core.IServerPlatform;
import ru.oblavan.core.Task;

public final class InventoryService implements IInventoryService, Listener {

    /**
     * The listeners and the asynchronous update task both use this map, so it must be a concurrent
     * map.
     */
    private final Map<UUID, InventoryContents> contentsMap =
        new ConcurrentHashMap<>(16, 0.75f, 2);
    /**
     * This is set in enable and cancelled in disable, so disable assumes enable has already run.
     */
    private Task<Plugin> updateTask;

    @Override
    public void enable() throws Exception {
        IServerPlatform platform = IServerPlatform.get();
        IPlatformEventExecutor<Object, Object, Object> eventExecutor = platform.getPlatformEventExecutor();
        IPlatformScheduler scheduler = platform.getScheduler();

        eventExecutor.registerListener(InventoryClickEvent.class, this, e -> {
            Player p = (Player) e.getWhoClicked();
            UUID uuid = p.getUniqueId();
            InventoryContents contents = contentsMap.get(uuid);
            if (contents == null) return;

            // These two actions can move items into or out of the top inventory even when the
            // click lands in the player's own inventory, so they are cancelled first.
            InventoryAction action = e.getAction();
            if (action == InventoryAction.COLLECT_TO_CURSOR ||
                action == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
                e.setCancelled(true);
            }

            // Any other click in the player's own inventory is left alone.
            if (e.getClickedInventory() != p.getOpenInventory().getTopInventory()) return;

            e.setCancelled(true); // cancels all clicks, allows server-side only
            // The slot is split over the inventory's column count, so with 9 columns slot 21 becomes row 2, column 3.
            int slot = e.getSlot(), row = slot / contents.inventory.columns;

            int column = slot % contents.inventory.columns;

            // A negative slot makes row or column negative, and such clicks are ignored.
            if (row < 0 || column < 0) return;

            ControlledInventory inventory = contents.inventory;

            // This handles inventory types whose real size differs from rows times columns.
            if (row >= inventory.rows ||
                column >= inventory.columns) return;

            ClickableItem item = contents.get(row, column);
            // The listener gets an event that is already cancelled.
            if (item != null) item.getListener().accept(e);
        }, EventPriority.LOW, true);

        eventExecutor.registerListener(InventoryDragEvent.class, this, e -> {
            InventoryContents contents = contentsMap.get(e.getWhoClicked().getUniqueId());
            if (contents == null) return;

            ControlledInventory inventory = contents.inventory;
            // Raw slots number the top inventory first. With 6 rows of 9, raw slots 0 to 53 belong
            // to the top inventory and 54 is the first slot of the player's own inventory.
            final int size = inventory.rows * inventory.columns;

            Set<Integer> rawSlots = e.getRawSlots();
            Iterator<Integer> iterator = rawSlots.iterator();
            int remaining = rawSlots.size();
            // The drag is cancelled as soon as any dragged slot falls inside the top inventory.
            while (remaining-- > 0) if (iterator.next() < size) {
                e.setCancelled(true);
                return;
            }

        }, EventPriority.LOW, true);

        // ControlledInventory.open and close remove the entry before they close the view. This
        // listener therefore only acts when the player closes the inventory themselves or another
        // plugin closes it.
        eventExecutor.registerListener(InventoryCloseEvent.class, this, e -> {
            HumanEntity p = e.getPlayer();
            UUID uuid = p.getUniqueId();
            InventoryContents contents = contentsMap.get(uuid);
            if (contents == null) return;

            ControlledInventory inventory = contents.inventory;
            boolean closeable = inventory.closeable;
            // A closeable inventory is removed before the callback. A non-closeable one keeps its
            // contents so the same handle can be reopened.
            if (closeable) contentsMap.remove(uuid);

            inventory.provider.close((Player) p, contents);

            if (!closeable) {
                Inventory handle = e.getInventory();

                // The same handle is reopened half a second later on the main thread.
                scheduler.runSyncDelayed(() -> p.openInventory(handle), 500, TimeUnit.MILLISECONDS);
            }
        }, EventPriority.LOW, false);

        // The entry is removed on quit whether or not the inventory is closeable.
        eventExecutor.registerListener(PlayerQuitEvent.class, this, e -> {
            Player p = e.getPlayer();
            UUID uuid = p.getUniqueId();
            InventoryContents contents = contentsMap.remove(uuid);
            if (contents == null) return;

            contents.inventory.provider.close(p, contents);
        }, EventPriority.LOW, false);

        // This runs every 300 milliseconds off the main thread, so the provider's update must not
        // assume main-thread access.
        updateTask = platform.getScheduler().runAsyncRepeating(() -> contentsMap.forEach((uuid, contents) ->
            contents.inventory.provider.update(Bukkit.getPlayer(uuid), contents)), 300, TimeUnit.MILLISECONDS);
    }

    @Override
    public void disable() throws Exception {
        // This unregisters every Bukkit handler bound to this listener object.
        HandlerList.unregisterAll(this);
        updateTask.cancel();
        updateTask = null;
    }

    @Override
    public ControlledInventory getInventory(UUID uuid) {
        // ConcurrentHashMap rejects null keys, so a null UUID returns null here.
        if (uuid == null) return null;

        InventoryContents contents = contentsMap.get(uuid);

        return contents != null
            ? contents.inventory
            : null;
    }

    @Override
    public InventoryContents getContents(UUID uuid) {
        return uuid == null
            ? null
            : contentsMap.get(uuid);
    }

    @Override
    public void setContents(UUID uuid, InventoryContents contents) {
        // ConcurrentHashMap cannot hold null values, so passing null contents means removing the
        // entry.
        if (contents == null) contentsMap.remove(uuid);
        else contentsMap.put(uuid, contents);
    }
}
