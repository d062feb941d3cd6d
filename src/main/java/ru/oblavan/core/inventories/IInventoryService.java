/*
 * Interface for the service that tracks the menu each player has open, keyed by UUID; get()
 * fetches the registered implementation from CoreApi by this interface type.
 */
package ru.oblavan.core.inventories;

import java.util.UUID;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

public interface IInventoryService extends IService {
    static IInventoryService get() {
        return CoreApi.get().getService(IInventoryService.class);
    }

    InventoryContentsData getContentsData(UUID uuid);
    InventoryContents getContents(UUID uuid);
    void setContents(UUID uuid, InventoryContents contents);
}
