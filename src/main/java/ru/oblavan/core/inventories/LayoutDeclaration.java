/*
 * Maps each layout character to the ordered list of slot indices it occupies, parsed by
 * UtilInventory.layoutSlots from the width and declaration rows, and keeps a per-character offset
 * of the next unused slot. Parsed layouts are cached by width and rows until five minutes after
 * their last access. of returns a copy that shares the cached slot lists but zeroes every offset,
 * so each menu advances its offsets independently. getSlotAndSwitchToNext consumes slots in order,
 * leftEmpty gives the rest, and resetItems rewinds them.
 */
package ru.oblavan.core.inventories;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import it.unimi.dsi.fastutil.chars.Char2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.chars.Char2ShortOpenHashMap;
import it.unimi.dsi.fastutil.shorts.ShortArrayList;
import it.unimi.dsi.fastutil.shorts.ShortList;

import java.util.concurrent.TimeUnit;

import ru.oblavan.core.inventory.util.UtilInventory;

@SuppressWarnings("unused")
public final class LayoutDeclaration implements Cloneable {
    private static final LoadingCache<LayoutDeclarationData, LayoutDeclaration> cachedDeclarations = CacheBuilder
            .newBuilder()
            .expireAfterAccess(5, TimeUnit.MINUTES)
            .build(new CacheLoader<LayoutDeclarationData, LayoutDeclaration>() {
                @Override
                public LayoutDeclaration load(LayoutDeclarationData data) throws Exception {
                    return new LayoutDeclaration(data.width, data.rows);
                }
            });

    /**
     * Slot lists are shared by the cached instance and every copy, and nothing here modifies them.
     */
    private final Char2ObjectOpenHashMap<ShortArrayList> layout;
    private final Char2ShortOpenHashMap offsetMap;

    /**
     * Parses the declaration, then starts each character found at offset zero.
     */
    private LayoutDeclaration(int width, String... declaration) {
        this(UtilInventory.layoutSlots(width, declaration), new Char2ShortOpenHashMap());

        for (char character :layout.keySet())
            offsetMap.put(character, (short) 0);
    }

    /**
     * Offsets are reset to zero for each character while the slot lists stay shared, which is what
     * of hands out.
     */
    public LayoutDeclaration cloneEmpty() {
        Char2ShortOpenHashMap offsetMap = new Char2ShortOpenHashMap();
        for (char character :layout.keySet())
            offsetMap.put(character, (short) 0);
        return new LayoutDeclaration(layout, offsetMap);
    }

    @Override
    public LayoutDeclaration clone() {
        return new LayoutDeclaration(layout, new Char2ShortOpenHashMap(offsetMap));
    }

    public static LayoutDeclaration of(int width, String... declaration) {
        // Lombok compares the rows array by content, so equal declarations hit the same cache
        // entry.
        LayoutDeclarationData key = new LayoutDeclarationData(width, declaration);
        return cachedDeclarations.getUnchecked(key).cloneEmpty();
    }

    public int size(char character) {
        // Counts all slots of the character, including ones already consumed.
        return layout.get(character).size();
    }

    public int offset(char character) {
        return offsetMap.get(character);
    }

    public void resetAllItems() {
        for (char key : offsetMap.keySet())
            resetItems(key);
    }

    /**
     * Throws for a character absent from the layout, rather than adding it.
     */
    public void resetItems(char character) {
        if (!offsetMap.containsKey(character)) {
            throw new IllegalArgumentException("Wrong item location to reset: " + character);
        }

        offsetMap.put(character, (short) 0);
    }

    /**
     * With slots [10, 11, 12] at offset 0, this returns 10 and moves the offset to 1.
     */
    public short getSlotAndSwitchToNext(char character) {
        final short slot = layout.get(character).getShort(offsetMap.get(character));
        offsetMap.put(character, (short) (offsetMap.get(character) + 1));
        return slot;
    }

    public ShortList leftEmpty(char character) {
        final ShortArrayList locations = layout.get(character);
        // A view over the shared list from the offset to its end. At offset 1 of [10, 11, 12], it
        // is [11, 12].
        return locations.subList(offsetMap.get(character), locations.size());
    }

    /**
     * Uses both maps as given, without copying them.
     */
    public LayoutDeclaration(Char2ObjectOpenHashMap<ShortArrayList> layout, Char2ShortOpenHashMap offsetMap) {
        this.layout = layout;
        this.offsetMap = offsetMap;
    }
}
