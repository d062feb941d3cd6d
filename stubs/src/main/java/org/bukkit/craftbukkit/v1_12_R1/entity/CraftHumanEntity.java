// Stand-in for the CraftBukkit type org.bukkit.craftbukkit.v1_12_R1.entity.CraftHumanEntity, written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import net.minecraft.server.v1_12_R1.EntityHuman;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryPlayer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryView;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissibleBase;
import org.bukkit.permissions.Permission;

/**
 * The API view of a human: inventory, open window, permissions. With no window open, the view is
 * the human's own inventory (window 0).
 */
public abstract class CraftHumanEntity extends CraftLivingEntity implements HumanEntity {

    protected PermissibleBase perm = new PermissibleBase(this);
    private final CraftInventoryPlayer inventory;
    private final CraftInventoryView defaultView;
    private CraftInventoryView openView;
    private int containerCounter;

    public CraftHumanEntity(CraftServer server, EntityHuman entity) {
        super(server, entity);
        this.inventory = new CraftInventoryPlayer(this);
        this.defaultView = new CraftInventoryView(this, new CraftInventory(this, InventoryType.CRAFTING, InventoryType.CRAFTING.getDefaultSize(), InventoryType.CRAFTING.getDefaultTitle()), 0);
        this.openView = defaultView;
    }

    @Override
    public EntityHuman getHandle() {
        return (EntityHuman) entity;
    }

    @Override
    public String getName() {
        return getHandle().getName();
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public EntityEquipment getEquipment() {
        return inventory;
    }

    @Override
    public InventoryView getOpenInventory() {
        return openView;
    }

    /**
     * The id of the open window; 0 when only the human's own inventory is open.
     */
    public int getWindowId() {
        return openView.getWindowId();
    }

    /**
     * Opens the inventory in a new window; a window already open closes first (its close event has
     * reason OPEN_NEW).
     */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        if (openView != defaultView) {
            handleInventoryClose(InventoryCloseEvent.Reason.OPEN_NEW);
        }
        containerCounter = containerCounter % 100 + 1;
        CraftInventoryView view = new CraftInventoryView(this, inventory, containerCounter);
        openView = view;
        ((CraftInventory) inventory).addViewer(this);
        onWindowOpened(view);
        return view;
    }

    /**
     * Tells the client about a new window.
     */
    protected void onWindowOpened(CraftInventoryView view) {
    }

    /**
     * Tells the client the window closed.
     */
    protected void onWindowClosed(int windowId) {
    }

    @Override
    public void closeInventory() {
        closeInventory(InventoryCloseEvent.Reason.UNKNOWN);
    }

    /**
     * Closes the open window, if there is one: InventoryCloseEvent, then the client closes it.
     */
    @Override
    public void closeInventory(InventoryCloseEvent.Reason reason) {
        int windowId = getWindowId();
        if (handleInventoryClose(reason)) {
            onWindowClosed(windowId);
        }
    }

    /**
     * Fires InventoryCloseEvent for the open window and goes back to the human's own inventory,
     * without telling the client (it closed the window itself, or is gone).
     *
     * @return false if no window was open
     */
    public boolean handleInventoryClose(InventoryCloseEvent.Reason reason) {
        CraftInventoryView view = openView;
        if (view == defaultView) {
            return false;
        }
        server.getPluginManager().callEvent(new InventoryCloseEvent(view, reason));
        ((CraftInventory) view.getTopInventory()).removeViewer(this);
        if (openView == view) {
            openView = defaultView;
        }
        return true;
    }

    @Override
    public boolean isOp() {
        return server.isOp(getUniqueId());
    }

    @Override
    public void setOp(boolean value) {
        server.setOp(getUniqueId(), value);
    }

    @Override
    public boolean isPermissionSet(String name) {
        return perm.isPermissionSet(name);
    }

    @Override
    public boolean isPermissionSet(Permission permission) {
        return perm.isPermissionSet(permission);
    }

    @Override
    public boolean hasPermission(String name) {
        return perm.hasPermission(name);
    }

    @Override
    public boolean hasPermission(Permission permission) {
        return perm.hasPermission(permission);
    }
}
