// Stand-in for the CraftBukkit type org.bukkit.craftbukkit.v1_12_R1.inventory.CraftMetaItem, written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.server.v1_12_R1.NBTTagCompound;
import net.minecraft.server.v1_12_R1.NBTTagList;
import net.minecraft.server.v1_12_R1.NBTTagString;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Item meta: display name, lore and hidden tooltip parts. In an item's tag they are
 * display.Name, display.Lore and HideFlags.
 */
public class CraftMetaItem implements ItemMeta, Serializable {

    private static final long serialVersionUID = 1L;

    public String displayName;
    public List<String> lore;
    private int hideFlag;

    CraftMetaItem() {
    }

    CraftMetaItem(CraftMetaItem meta) {
        this.displayName = meta.displayName;
        this.lore = meta.lore == null ? null : new ArrayList<>(meta.lore);
        this.hideFlag = meta.hideFlag;
    }

    /**
     * Reads the meta from an item's tag.
     */
    CraftMetaItem(NBTTagCompound tag) {
        if (tag.hasKey("display")) {
            NBTTagCompound display = tag.getCompound("display");
            if (display.hasKey("Name")) {
                displayName = display.getString("Name");
            }
            if (display.hasKey("Lore")) {
                NBTTagList list = display.getList("Lore", 8);
                lore = new ArrayList<>(list.size());
                for (int i = 0; i < list.size(); i++) {
                    lore.add(list.getString(i));
                }
            }
        }
        // Only the name, lore and hide flags are read; CraftBukkit's meta also keeps enchantments,
        // repair cost, the unbreakable flag and any tags it does not handle, all of which this
        // stub drops.
        hideFlag = tag.getInt("HideFlags");
    }

    /**
     * Writes the meta into an item's tag.
     */
    public void applyToItem(NBTTagCompound itemTag) {
        // Only these three parts are written, so the fresh tag made by CraftItemStack.setItemMeta
        // loses any other keys the item had, such as enchantments; CraftBukkit writes those back
        // from its meta.
        if (hasDisplayName() || hasLore()) {
            NBTTagCompound display = itemTag.getCompound("display");
            if (hasDisplayName()) {
                display.setString("Name", displayName);
            }
            if (hasLore()) {
                NBTTagList list = new NBTTagList();
                for (String line : lore) {
                    list.add(new NBTTagString(line == null ? "" : line));
                }
                display.set("Lore", list);
            }
            itemTag.set("display", display);
        }
        if (hideFlag != 0) {
            itemTag.setInt("HideFlags", hideFlag);
        }
    }

    /**
     * True when there is nothing to write.
     */
    boolean isEmpty() {
        return !hasDisplayName() && !hasLore() && hideFlag == 0;
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null && !displayName.isEmpty();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    /**
     * A copy of the lore; null when there is none.
     */
    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        for (ItemFlag flag : itemFlags) {
            hideFlag |= 1 << flag.ordinal();
        }
    }

    @Override
    public void removeItemFlags(ItemFlag... itemFlags) {
        for (ItemFlag flag : itemFlags) {
            hideFlag &= ~(1 << flag.ordinal());
        }
    }

    @Override
    public Set<ItemFlag> getItemFlags() {
        Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
        for (ItemFlag flag : ItemFlag.values()) {
            if (hasItemFlag(flag)) {
                flags.add(flag);
            }
        }
        return flags;
    }

    @Override
    public boolean hasItemFlag(ItemFlag flag) {
        return (hideFlag & 1 << flag.ordinal()) != 0;
    }

    /**
     * meta-type, then display-name, lore and ItemFlags when set.
     */
    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("meta-type", "UNSPECIFIC");
        if (hasDisplayName()) {
            map.put("display-name", displayName);
        }
        if (hasLore()) {
            map.put("lore", new ArrayList<>(lore));
        }
        if (hideFlag != 0) {
            List<String> flags = new ArrayList<>();
            for (ItemFlag flag : getItemFlags()) {
                flags.add(flag.name());
            }
            map.put("ItemFlags", flags);
        }
        return map;
    }

    /**
     * The meta written by serialize(); registered as "ItemMeta".
     */
    @SuppressWarnings("unchecked")
    public static CraftMetaItem deserialize(Map<String, Object> map) {
        CraftMetaItem meta = new CraftMetaItem();
        meta.setDisplayName((String) map.get("display-name"));
        meta.setLore((List<String>) map.get("lore"));
        List<String> flags = (List<String>) map.get("ItemFlags");
        if (flags != null) {
            for (String flag : flags) {
                // An unknown flag name throws IllegalArgumentException here; CraftBukkit skips
                // names that match no ItemFlag.
                meta.addItemFlags(ItemFlag.valueOf(flag));
            }
        }
        return meta;
    }

    @Override
    public CraftMetaItem clone() {
        return new CraftMetaItem(this);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CraftMetaItem)) {
            return false;
        }
        CraftMetaItem other = (CraftMetaItem) o;
        return Objects.equals(displayName, other.displayName) && Objects.equals(lore, other.lore) && hideFlag == other.hideFlag;
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, hideFlag);
    }

    @Override
    public String toString() {
        return "UNSPECIFIC_META:" + serialize();
    }
}
