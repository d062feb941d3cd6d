package ru.oblavan.core.inventory;

import java.util.UUID;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

/**
 * Per-player registry of controlled inventory contents keyed by player UUID, holding at most one
 * InventoryContents per player.
 */
public interface IInventoryService extends IService {

    /**
     * Returns the service-provider global instance.
     *
     * @return service-provider global instance
     */
    static IInventoryService get() {
        // Looked up through CoreApi on every call, not cached.
        return CoreApi.get().getService(IInventoryService.class);
    }

    /**
     * Returns an instance of {@link ControlledInventory} for the given player if present, or else null.
     *
     * @param uuid UUID of player to get inventory for
     * @return {@link ControlledInventory} instance if present, or else null
     */
    ControlledInventory getInventory(UUID uuid);

    /**
     * Returns an instance of {@link InventoryContents} for the given player if present, or else null.
     *
     * @param uuid UUID of player to get inventory contents for
     * @return {@link InventoryContents} if present, or else null
     */
    InventoryContents getContents(UUID uuid);

    /**
     * Sets the {@link InventoryContents} for the given player.
     *
     * @param uuid     {@link UUID} of player to set contents for
     * @param contents {@link InventoryContents} instance with pre-defined pages
     */
    void setContents(UUID uuid, InventoryContents contents);

}
