package ru.oblavan.core.inventory.util;

import it.unimi.dsi.fastutil.chars.Char2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.shorts.ShortArrayList;
import it.unimi.dsi.fastutil.shorts.ShortList;

/**
 * Reads inventory layouts: rows of characters, one per slot, e.g. "xoooxxxxx". The slot of a
 * character is row * width + column.
 */
public final class UtilInventory {

    /**
     * Every character of the layout, lowercased, mapped to its slots in reading order.
     */
    public static Char2ObjectOpenHashMap<ShortArrayList> layoutSlots(int width, String... rows) {
        Char2ObjectOpenHashMap<ShortArrayList> slots = new Char2ObjectOpenHashMap<>();
        for (int row = 0; row < rows.length; row++) {
            String line = rows[row];
            for (int column = 0; column < line.length(); column++) {
                char c = Character.toLowerCase(line.charAt(column));
                ShortArrayList list = slots.get(c);
                if (list == null) slots.put(c, list = new ShortArrayList());
                list.add((short) (row * width + column));
            }
        }
        return slots;
    }

    /**
     * The slots of the 'o' cells (either case) in reading order; the old single-mask layout.
     */
    public static ShortList layoutToSlots(int width, String... rows) {
        ShortArrayList slots = new ShortArrayList();
        for (int row = 0; row < rows.length; row++) {
            String line = rows[row];
            for (int column = 0; column < line.length(); column++) {
                if (Character.toLowerCase(line.charAt(column)) == 'o') slots.add((short) (row * width + column));
            }
        }
        return slots;
    }

    private UtilInventory() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
