/*
 * Turns a hub entry's description into a Bukkit ItemStack, built on the first call and then reused
 * from the wrapper.
 */
package ru.oblavan.core.hub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import ru.oblavan.core.internal.BukkitInternals;
import ru.oblavan.core.item.Items;
import ru.oblavan.core.nbt.NbtSupport;

public final class BukkitHubItem extends HubItem {

    /**
     * Holds the built stack; it is null until toItemStack first runs.
     */
    private ItemStack stack;

    public BukkitHubItem(HubItem item) {
        super(item.getRealmType(), item.getPosition(), item.getNbt(), item.getDescription(), item.getType(), item.getData());
    }

    public ItemStack toItemStack() {
        ItemStack stack;
        // The stack is cached before NBT and lore are applied, so later calls return the same
        // instance without rebuilding it.
        if ((stack = this.stack) == null) {
            stack = this.stack = Items.builder()
                    .type(Material.getMaterial(getType()))
                    .damage(getData())
                    .build();
            BukkitInternals internals = BukkitInternals.internals();
            NbtSupport.support().setNbt(stack, getNbt());
            String[] description = getDescription();
            // With no lore lines, the stack keeps only its type, damage and NBT.
            if (description == null || description.length == 0) return stack;
            ItemMeta meta = internals.getItemMetaFast(stack);
            List<String> lore = internals.getLoreFast(meta);
            if (lore == null)
                lore = new ArrayList<>(description.length);
            // Copying into an ArrayList gives a list that can take the appended lines.
            if (!(lore instanceof ArrayList<?>))
                lore = new ArrayList<>(lore);
            Collections.addAll(lore, description);
            // The prefix is applied to every line, including any lore already on the stack.
            lore.replaceAll(line -> "§r".concat(line)); // removing italics
            internals.setLoreFast(meta, lore);
        }
        return stack;
    }

}
