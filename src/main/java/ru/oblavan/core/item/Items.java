package ru.oblavan.core.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import ru.oblavan.core.formatting.Color;

public final class Items {

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Starts from the stack's type, amount, damage and meta (name, lore, flags, the rest of its
     * data); build makes a new stack and leaves the given one unchanged.
     */
    public static Builder fromStack(ItemStack stack) {
        Builder builder = new Builder();
        builder.type = stack.getType();
        builder.amount = stack.getAmount();
        builder.damage = stack.getDurability();
        ItemMeta meta = stack.getItemMeta();
        builder.meta = meta;
        List<String> lore = meta == null ? null : meta.getLore();
        if (lore != null) builder.lore = new ArrayList<>(lore);
        return builder;
    }

    /**
     * Fluent ItemStack builder; every setter returns this builder. Unset parts keep the stack's
     * defaults: amount 1, damage 0, no name, no lore, no flags.
     */
    public static final class Builder {

        private Material type;
        private int amount = 1;
        private short damage;
        private String displayName;
        private List<String> lore;
        private ItemFlag[] flags;
        /**
         * The meta to start from (fromStack); null means a fresh one.
         */
        private ItemMeta meta;

        private Builder() {
        }

        public Builder type(Material type) {
            this.type = type;
            return this;
        }

        public Builder amount(int amount) {
            this.amount = amount;
            return this;
        }

        public Builder damage(short damage) {
            this.damage = damage;
            return this;
        }

        public Builder displayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        /**
         * Sets the damage to the colour's data value, which colours stained clay, stained glass
         * and stained glass panes (and wool).
         */
        public Builder color(Color color) {
            this.damage = color.getWoolData();
            return this;
        }

        public Builder flags(ItemFlag... flags) {
            this.flags = flags;
            return this;
        }

        /**
         * Replaces the lore with a copy of the given lines.
         */
        public Builder lore(List<String> lore) {
            this.lore = new ArrayList<>(lore);
            return this;
        }

        /**
         * Appends lines after the current lore.
         */
        public Builder loreLines(String... lines) {
            if (lore == null) lore = new ArrayList<>(lines.length);
            Collections.addAll(lore, lines);
            return this;
        }

        public ItemStack build() {
            ItemStack stack = new ItemStack(type, amount, damage);
            ItemMeta meta = this.meta != null ? this.meta : stack.getItemMeta();
            if (displayName != null) meta.setDisplayName(displayName);
            if (lore != null) meta.setLore(lore);
            if (flags != null) meta.addItemFlags(flags);
            stack.setItemMeta(meta);
            return stack;
        }

    }

    private Items() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
