/*
 * Hands out slot numbers in order for each layout character. Each character has a fixed list of
 * slots and a cursor that says how far into that list the next call has got.
 */
package ru.oblavan.core.inventory;

import it.unimi.dsi.fastutil.chars.Char2IntMap;
import it.unimi.dsi.fastutil.chars.Char2IntOpenHashMap;
import it.unimi.dsi.fastutil.chars.Char2ObjectMap;
import it.unimi.dsi.fastutil.ints.IntList;

/**
 * Represents a local layout to get
 * available slots in which {@link ClickableItem} may be set.
 */
public final class InventoryLayout {

    /**
     * For each layout character, the slots it covers, in the order they are given out.
     */
    private final Char2ObjectMap<IntList> mappings;

    /**
     * For each character, the index of the next slot to hand out.
     */
    private final Char2IntMap offsets;

    @Override
    public InventoryLayout clone() {
        // The slot lists stay shared with the clone, but the cursors are copied with their
        // default, so moving one layout's cursors does not move the other's.
        Char2IntMap copy = new Char2IntOpenHashMap(offsets);
        copy.defaultReturnValue(offsets.defaultReturnValue());
        return new InventoryLayout(mappings, copy);
    }

    public int offset(char character) {
        return offsets.get(character);
    }

    /**
     * If 'o' maps to slots 10, 11, 12 and its cursor is 0, this returns 10 and moves the cursor to
     * 1.
     */
    public int getAndOffsetNext(char character) {
        int cursor = offsets.get(character);
        int slot = mappings.get(character).getInt(cursor);
        offsets.put(character, cursor + 1);
        return slot;
    }

    /**
     * Only characters that already have a cursor entry are rewound to the start.
     */
    public void reset() {
        for (Char2IntMap.Entry entry : offsets.char2IntEntrySet()) {
            entry.setValue(0);
        }
    }

    private InventoryLayout(Char2ObjectMap<IntList> mappings, Char2IntMap offsets) {
        this.mappings = mappings;
        this.offsets = offsets;
    }

}
