// Stand-in for the Bukkit API type org.bukkit.event.player.PlayerArmorStandManipulateEvent, written from the plug-in's calls.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Takes any Entity and no items or slot; Bukkit's constructor takes an ArmorStand, both items and
 * the slot.
 */
public class PlayerArmorStandManipulateEvent extends PlayerInteractEntityEvent {

    private static final HandlerList handlers = new HandlerList();

    public PlayerArmorStandManipulateEvent(Player who, Entity clickedEntity) {
        super(who, clickedEntity, EquipmentSlot.HAND);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
