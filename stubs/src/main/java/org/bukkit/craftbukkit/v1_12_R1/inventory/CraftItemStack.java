// Stand-in for the CraftBukkit type org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack, written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import net.minecraft.server.v1_12_R1.Item;
import net.minecraft.server.v1_12_R1.NBTTagCompound;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.util.CraftMagicNumbers;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * An API item stack backed by a server item stack: reads and writes go to the handle, and the
 * meta lives in the handle's tag.
 */
public final class CraftItemStack extends ItemStack {

    public net.minecraft.server.v1_12_R1.ItemStack handle;

    private CraftItemStack(net.minecraft.server.v1_12_R1.ItemStack item) {
        this.handle = item;
    }

    /**
     * A server copy of the stack, with its meta written to the tag; the empty stack for null or
     * air.
     */
    public static net.minecraft.server.v1_12_R1.ItemStack asNMSCopy(ItemStack original) {
        if (original instanceof CraftItemStack) {
            CraftItemStack stack = (CraftItemStack) original;
            return stack.handle == null ? net.minecraft.server.v1_12_R1.ItemStack.a : stack.handle.cloneItemStack();
        }
        if (original == null || original.getType() == Material.AIR) {
            return net.minecraft.server.v1_12_R1.ItemStack.a;
        }
        Item item = CraftMagicNumbers.getItem(original.getType());
        if (item == null) {
            return net.minecraft.server.v1_12_R1.ItemStack.a;
        }
        net.minecraft.server.v1_12_R1.ItemStack stack = new net.minecraft.server.v1_12_R1.ItemStack(item, original.getAmount(), original.getDurability());
        if (original.hasItemMeta()) {
            setItemMeta(stack, original.getItemMeta());
        }
        return stack;
    }

    /**
     * An API copy of the server stack; an air stack for the empty one.
     */
    public static ItemStack asBukkitCopy(net.minecraft.server.v1_12_R1.ItemStack original) {
        if (original == null || original.isEmpty()) {
            return new ItemStack(Material.AIR);
        }
        ItemStack stack = new ItemStack(CraftMagicNumbers.getMaterial(original.getItem()), original.getCount(), (short) original.getData());
        if (original.hasTag()) {
            stack.setItemMeta(getItemMeta(original));
        }
        return stack;
    }

    public static CraftItemStack asCraftMirror(net.minecraft.server.v1_12_R1.ItemStack original) {
        return new CraftItemStack(original == null || original.isEmpty() ? null : original);
    }

    public static CraftItemStack asCraftCopy(ItemStack original) {
        return new CraftItemStack(asNMSCopy(original));
    }

    /**
     * The meta the stack's tag holds; null for an empty stack.
     */
    public static ItemMeta getItemMeta(net.minecraft.server.v1_12_R1.ItemStack item) {
        if (item == null || item.isEmpty()) {
            return null;
        }
        return item.hasTag() ? new CraftMetaItem(item.getTag()) : new CraftMetaItem();
    }

    /**
     * Writes the meta into the stack's tag; null removes the tag.
     */
    public static boolean setItemMeta(net.minecraft.server.v1_12_R1.ItemStack item, ItemMeta itemMeta) {
        if (item == null) {
            return false;
        }
        // This stub never checks that the meta fits the item's material; CraftBukkit returns false
        // for meta that does not apply, and converts the rest to the kind the material takes.
        if (itemMeta == null || ((CraftMetaItem) itemMeta).isEmpty()) {
            item.setTag(null);
            return true;
        }
        NBTTagCompound tag = new NBTTagCompound();
        ((CraftMetaItem) itemMeta).applyToItem(tag);
        item.setTag(tag);
        return true;
    }

    @Override
    public Material getType() {
        return handle == null ? Material.AIR : CraftMagicNumbers.getMaterial(handle.getItem());
    }

    @Override
    public void setType(Material type) {
        if (getType() == type) {
            return;
        }
        if (type == Material.AIR) {
            handle = null;
        } else {
            // Changing from air builds a stack of amount 0 and data -1 here, because getAmount and
            // getDurability give those for a null handle; CraftBukkit starts such a stack at
            // amount 1 and data 0.
            net.minecraft.server.v1_12_R1.ItemStack stack = new net.minecraft.server.v1_12_R1.ItemStack(CraftMagicNumbers.getItem(type), getAmount(), getDurability());
            if (handle != null) {
                stack.setTag(handle.getTag());
            }
            handle = stack;
        }
    }

    @Override
    public int getAmount() {
        return handle == null ? 0 : handle.getCount();
    }

    @Override
    public void setAmount(int amount) {
        if (handle == null) {
            return;
        }
        handle.setCount(amount);
        if (amount == 0) {
            handle = null;
        }
    }

    @Override
    public short getDurability() {
        return handle == null ? -1 : (short) handle.getData();
    }

    @Override
    public void setDurability(short durability) {
        if (handle != null) {
            handle.setData(durability);
        }
    }

    @Override
    public ItemMeta getItemMeta() {
        return getItemMeta(handle);
    }

    @Override
    public boolean hasItemMeta() {
        return handle != null && handle.hasTag() && !new CraftMetaItem(handle.getTag()).isEmpty();
    }

    @Override
    public boolean setItemMeta(ItemMeta itemMeta) {
        return setItemMeta(handle, itemMeta);
    }

    @Override
    public CraftItemStack clone() {
        CraftItemStack itemStack = (CraftItemStack) super.clone();
        if (this.handle != null) {
            itemStack.handle = this.handle.cloneItemStack();
        }
        return itemStack;
    }

    /**
     * Serialised as a plain API copy.
     */
    private Object writeReplace() {
        return asBukkitCopy(handle);
    }
}
