/*
 * Captures and restores a player's loadout: four armor pieces, an inventory keyed by slot index,
 * and a set of potion effects. fromPlayer reads a live player into a Kit through Builder, and
 * apply writes a Kit back onto a player after wiping their inventory and active effects. Builder
 * creates its armor array, map and set lazily, and build passes those references straight to the
 * constructor, so the Kit shares the builder's collections. A null inventory map or null effect
 * set is allowed, and apply skips it.
 */
package ru.oblavan.core.kit;

import it.unimi.dsi.fastutil.ints.Int2ObjectArrayMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import lombok.Value;
import lombok.experimental.NonFinal;
import lombok.val;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

import ru.oblavan.core.lib.MoreCollections;

/**
 * An immutable class to represent player's inventory, armor equipment and potion effects
 * <br>
 * However, underlying {@link Int2ObjectMap} can be mutable, but do not attempt to change it
 */
@Value
@NonFinal
public class Kit {

    ItemStack helmet;
    ItemStack chestplate;
    ItemStack leggings;
    ItemStack boots;
    /**
     * Keys are slot indexes as passed to the player inventory's getItem and setItem; may be null.
     */
    Int2ObjectMap<ItemStack> inventory;
    Set<PotionEffect> potionEffects;

    /**
     * It clears player's inventory before application
     *
     * @param p - player
     */
    public void apply(Player p) {
        val inv = p.getInventory();
        // Clearing first means any slot absent from the map ends up empty rather than keeping an
        // old item.
        inv.clear();
        val eq = p.getEquipment();
        eq.setHelmet(helmet);
        eq.setChestplate(chestplate);
        eq.setLeggings(leggings);
        eq.setBoots(boots);
        val inventory = this.inventory;
        // A null map leaves the cleared inventory as it is.
        if (inventory != null) {
            int i = inventory.size();
            val it = inventory.int2ObjectEntrySet().iterator();
            // Counts down from the map's size so the iterator is advanced exactly once per entry.
            while (i-- > 0) {
                val entry = it.next();
                inv.setItem(entry.getIntKey(), entry.getValue());
            }
        }
        val potionEffects = this.potionEffects;
        // Every active effect is removed before adding, so the player ends with only the kit's
        // effects, or none when the set is null or empty.
        for (val effect : p.getActivePotionEffects()) {
            p.removePotionEffect(effect.getType());
        }
        if (potionEffects != null) {
            int i = potionEffects.size();
            final Iterator<PotionEffect> it = potionEffects.iterator();
            while (i-- > 0) {
                p.addPotionEffect(it.next(), true);
            }
        }
        // Sends the changed inventory to the client.
        p.updateInventory();
    }

    public Kit(ItemStack helmet,
                ItemStack chestplate,
                ItemStack leggings,
                ItemStack boots,
                Int2ObjectMap<ItemStack> inventory,
                Set<PotionEffect> potionEffects) {
        this.helmet = helmet;
        this.chestplate = chestplate;
        this.leggings = leggings;
        this.boots = boots;
        this.inventory = inventory;
        this.potionEffects = potionEffects;
    }

    public static Builder builder() {
        return new Builder();
    }
    /**
     * Reads armor from the inventory getters and every non-null slot from 0 to getSize() - 1; for
     * example, with size 36 and items only in slots 0 and 5, the map holds two entries.
     */
    public static Kit fromPlayer(Player p) {
        val inv = p.getInventory();
        val builder = Kit.builder()
                .helmet(inv.getHelmet()).chestplate(inv.getChestplate())
                .leggings(inv.getLeggings()).boots(inv.getBoots());
        val invSize = inv.getSize();
        // The array map is stored straight into the builder's field, so the inventory(map) call
        // below finds the map already created and writes into that same map.
        val inventory = builder.inventory = new Int2ObjectArrayMap<>(invSize);
        for (int i = 0; i < invSize; i++) {
            val item = inv.getItem(i);
            if (item != null) inventory.put(i, item);
        }
        // Assigned directly to the builder's field rather than through the potionEffects setter.
        builder.potionEffects = MoreCollections.fromIterable(p.getActivePotionEffects());
        return builder
        .inventory(inventory).build();
    }

    /**
     * Accumulates kit parts for one Kit; each setter returns the builder for chaining, and the
     * private constructor makes Kit.builder() the only way in.
     */
    public static class Builder {
        private ItemStack[] armor;
        private Int2ObjectMap<ItemStack> inventory;
        private Set<PotionEffect> potionEffects;

        /**
         * Sets player's armor
         * @param armor - ItemStack array, size should be 4
         */
        public Builder armor(ItemStack[] armor) {
            // Cloned so later changes to the caller's array don't reach the builder; build reads
            // indexes 0 to 3, so an array shorter than 4 fails there.
            this.armor = armor.clone();
            return this;
        }

        public Builder helmet(ItemStack stack) {
            getArmor()[0] = stack;
            return this;
        }

        public Builder chestplate(ItemStack chestplate) {
            getArmor()[1] = chestplate;
            return this;
        }

        public Builder leggings(ItemStack leggings) {
            getArmor()[2] = leggings;
            return this;
        }

        public Builder boots(ItemStack boots) {
            getArmor()[3] = boots;
            return this;
        }

        private ItemStack[] getArmor() {
            // Creates the four-slot array on first use; index 0 is the helmet, 1 the chestplate, 2
            // the leggings and 3 the boots.
            return armor == null ? (armor = new ItemStack[4]) : armor;
        }
        public Builder inventory(int slot, ItemStack item) {
            // A second call with the same slot replaces the earlier item.
            inventoryColl(8).put(slot, item);
            return this;
        }

        public Builder inventory(Int2ObjectMap<ItemStack> map) {
            inventoryColl(map.size()).putAll(map);
            return this;
        }

        public Builder potionEffect(PotionEffect effect) {
            // Being a HashSet, the collection drops an effect equal to one already added.
            potionEffectsColl(2).add(effect);
            return this;
        }

        public Builder potionEffects(Iterable<PotionEffect> effect) {
            potionEffectsColl(5).addAll(MoreCollections.fromIterable(effect));
            return this;
        }

        public Kit build() {
            // armor is created only by armor(...) or an armor setter, so one of them must run
            // before build; inventory and potionEffects stay null if never set.
            return new Kit(armor[0], armor[1], armor[2], armor[3], inventory, potionEffects);
        }

        // Lazily creates the inventory map with the given initial capacity
        private Int2ObjectMap<ItemStack> inventoryColl(int capacity) {
            return inventory == null ? (inventory = new Int2ObjectOpenHashMap<>(capacity)) : inventory;
        }

        // Lazily creates the potion effect set with the given initial capacity
        private Collection<PotionEffect> potionEffectsColl(int capacity) {
            return potionEffects == null ? (potionEffects = new HashSet<>(capacity)) : potionEffects;
        }

        private Builder() {}
    }

}
