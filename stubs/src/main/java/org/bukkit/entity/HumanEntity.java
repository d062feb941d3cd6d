// Stand-in for the Bukkit API type org.bukkit.entity.HumanEntity, written from the plug-in's calls.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permissible;

public interface HumanEntity extends LivingEntity, InventoryHolder, Permissible {

    String getName();

    @Override
    PlayerInventory getInventory();

    InventoryView getOpenInventory();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    void closeInventory(InventoryCloseEvent.Reason reason);

    GameMode getGameMode();

    void setGameMode(GameMode mode);
}
