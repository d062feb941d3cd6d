/*
 * Tracks which InventoryContents each player has open, in a concurrent map keyed by UUID, and
 * routes Bukkit events to it. enable registers click, drag, close and quit listeners and starts a
 * repeating asynchronous task that calls each provider's update every 300 ms; disable undoes both.
 * Clicks in the menu are cancelled and passed to the item in that slot, and drags touching the
 * menu are cancelled. Closing removes the entry and runs the provider's close, unless the menu is
 * not closeable, in which case it is reopened. InventoryContents.open and close change the map
 * through setContents.
 */
package ru.oblavan.core.inventories;

import java.util.Iterator;
import java.util.Map;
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
     * Concurrent because the asynchronous update task iterates the map while the event handlers
     * add and remove entries.
     */
    private final Map<UUID, InventoryContents> contentsMap = new ConcurrentHashMap<>(16, 0.75F, 2);
    private final IServerPlatform platform;

    /**
     * Assigned in enable. disable dereferences it, so enable must have run first.
     */
    private Task<Plugin> updateTask;

    @Override
    public void enable() throws Exception {
        final IServerPlatform platform = this.platform;
        final IPlatformEventExecutor<Object, Object, Object> eventExecutor = platform.getPlatformEventExecutor();
        final IPlatformScheduler scheduler = platform.getScheduler();

        eventExecutor.registerListener(
                InventoryClickEvent.class,
                this,
                event -> {
                    final Player player = (Player) event.getWhoClicked();
                    final UUID uniqueId = player.getUniqueId();
                    final InventoryContents inventory = contentsMap.get(uniqueId);

                    if (inventory == null)
                        return;

                    final InventoryAction action = event.getAction();

                    // Shift-clicks and double-click collecting are cancelled even in the player's
                    // own inventory, since they can move items into or out of the menu.
                    if (action == InventoryAction.COLLECT_TO_CURSOR || action == InventoryAction.MOVE_TO_OTHER_INVENTORY)
                        event.setCancelled(true);

                    // Clicks elsewhere, such as the player's own inventory or outside the window,
                    // pass through with no handler.
                    if (event.getClickedInventory() != player.getOpenInventory().getTopInventory())
                        return;

                    event.setCancelled(true);

                    final int slot = event.getSlot();
                    // For example, slot 22 with 9 columns gives row 2, column 4.
                    final int row = slot / inventory.columns;
                    final int column = slot % inventory.columns;

                    // Slots outside the grid are ignored. These occur when a non-chest type's own
                    // size differs from rows × columns.
                    if (!((row < 0 || column < 0) || (row >= inventory.rows || column >= inventory.columns))) {
                        final InventoryItem item = inventory.get(row, column);

                        if (item != null)
                            item.consume(event);
                    }
                },
                EventPriority.LOW,
                true
        );

        eventExecutor.registerListener(
                InventoryDragEvent.class,
                this,
                event -> {
                    final InventoryContents inventory = contentsMap.get(event.getWhoClicked().getUniqueId());

                    if (inventory == null)
                        return;

                    // Raw slots number the top inventory first, so any raw slot below rows ×
                    // columns falls in the menu. One such slot cancels the whole drag.
                    int gridSize = inventory.rows * inventory.columns;

                    for (Iterator<Integer> it = event.getRawSlots().iterator(); it.hasNext(); ) {
                        int rawSlot = it.next();

                        if (rawSlot < gridSize) {
                            event.setCancelled(true);
                            break;
                        }
                    }
                },
                EventPriority.LOW,
                true
        );

        eventExecutor.registerListener(
                InventoryCloseEvent.class,
                this,
                event -> {
                    final HumanEntity player = event.getPlayer();
                    final UUID uniqueId = player.getUniqueId();
                    final InventoryContents inventory = contentsMap.get(uniqueId);

                    if (inventory == null)
                        return;

                    // For a closeable menu, the entry is removed before handleClose, so the
                    // provider sees the menu as already unregistered.
                    final boolean isClosable = inventory.contentsData.isCloseable();

                    if (isClosable) {
                        contentsMap.remove(uniqueId);
                        inventory.handleClose((Player) player);
                    }

                    // A non-closeable inventory is opened again shortly after the player closes it
                    if (!isClosable) {
                        final Inventory handledBukkitInventory = event.getInventory();
                        // The entry stays in the map, so clicks on the reopened inventory still
                        // reach this menu.
                        scheduler.runSyncDelayed(() -> player.openInventory(handledBukkitInventory), 500, TimeUnit.MILLISECONDS);
                    }
                },
                EventPriority.LOW,
                false
        );

        eventExecutor.registerListener(
                PlayerQuitEvent.class,
                this,
                event -> {
                    final Player player = event.getPlayer();
                    final UUID uniqueId = player.getUniqueId();
                    // Removed whatever the closeable flag says, and the provider's close still
                    // runs.
                    final InventoryContents inventory = contentsMap.remove(uniqueId);

                    if (inventory == null)
                        return;

                    inventory.handleClose(player);
                },
                EventPriority.LOW,
                false
        );

        // Provider update runs on the asynchronous scheduler thread, not through the event
        // handlers.
        updateTask = platform.getScheduler().runAsyncRepeating(
                () -> contentsMap.forEach((uniqueId, inventoryContents) -> {
                    if (inventoryContents.provider != null)
                        inventoryContents.provider.update(Bukkit.getPlayer(uniqueId), inventoryContents);
                }),
                300,
                TimeUnit.MILLISECONDS
        );
    }

    @Override
    public void disable() throws Exception {
        // Unregisters every handler registered with this listener as owner.
        HandlerList.unregisterAll(this);
        updateTask.cancel();
        updateTask = null;
    }

    @Override
    public InventoryContentsData getContentsData(UUID uuid) {
        InventoryContents contents = contentsMap.get(uuid);
        // Null when the player has no menu registered.
        return contents == null ? null : contents.contentsData;
    }

    @Override
    public InventoryContents getContents(UUID uuid) {
        return contentsMap.get(uuid);
    }

    /**
     * Null means remove, since ConcurrentHashMap does not accept null values.
     */
    @Override
    public void setContents(UUID uuid, InventoryContents contents) {
        if (contents == null)
            contentsMap.remove(uuid);
        else
            contentsMap.put(uuid, contents);
    }

    public InventoryService(IServerPlatform platform) {
        this.platform = platform;
    }
}
