/*
 * Turns a text layout into an ordered list of slot indices and hands them out one at a time
 * through a cursor. Parsed layouts are cached by width and rows. Each caller gets a copy that
 * shares the slot list but starts its cursor at zero.
 */
package ru.oblavan.core.inventory.data;

import it.unimi.dsi.fastutil.shorts.ShortList;

import java.util.HashMap;
import java.util.Map;

import ru.oblavan.core.inventory.util.UtilInventory;

@Deprecated
public class DeprecatedLayoutDeclaration {

    /**
     * Plain HashMap without eviction or synchronization. Keys compare their rows by content.
     */
    private static final Map<LayoutDeclarationData, DeprecatedLayoutDeclaration> cachedDeclarations = new HashMap<>();

    final ShortList slots;

    /**
     * Index of the next slot to hand out.
     */
    int offset;

    private DeprecatedLayoutDeclaration(int width, String... declaration) {
        slots = UtilInventory.layoutToSlots(width, declaration);
        offset = 0;
    }

    private DeprecatedLayoutDeclaration(ShortList slots, int offset) {
        this.slots = slots;
        this.offset = offset;
    }

    public DeprecatedLayoutDeclaration cloneEmpty() {
        return new DeprecatedLayoutDeclaration(slots, 0);
    }

    @Override
    public DeprecatedLayoutDeclaration clone() {
        return new DeprecatedLayoutDeclaration(slots, offset);
    }

    public static DeprecatedLayoutDeclaration of(int width, String... declaration) {
        LayoutDeclarationData key = new LayoutDeclarationData(width, declaration);
        cachedDeclarations.computeIfAbsent(key, k -> new DeprecatedLayoutDeclaration(k.width, k.rows));
        // Callers receive a copy, so advancing their cursor never moves the cached instance's
        // cursor.
        return cachedDeclarations.get(key).cloneEmpty();
    }

    public int size() {
        return slots.size();
    }

    public void reset() {
        offset = 0;
    }

    public short getSlotAndSwitchToNext() {
        // No bounds check: once every slot has been handed out, the next call throws
        // IndexOutOfBoundsException.
        return slots.getShort(offset++);
    }

    public ShortList leftEmpty() {
        // This is a view over the shared list from the cursor to the end, not a copy.
        return slots.subList(offset, size());
    }

}
