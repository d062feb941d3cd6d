/*
 * Per-character version of the layout cursor. layoutSlots groups the slots of a text layout by the
 * character that marks them. offsetMap keeps a separate cursor for each character, so several item
 * kinds can be placed from one layout. Parsed layouts sit in a Guava cache keyed by width and
 * rows. of() returns a copy that shares those slot lists but has its own cursors, all set to zero.
 * Every lookup lower-cases its argument, so 'O' and 'o' select the same group.
 */
package ru.oblavan.core.inventory.data;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import it.unimi.dsi.fastutil.chars.Char2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.chars.Char2ShortOpenHashMap;
import it.unimi.dsi.fastutil.shorts.ShortArrayList;
import it.unimi.dsi.fastutil.shorts.ShortList;

import java.util.concurrent.TimeUnit;

import ru.oblavan.core.inventory.util.UtilInventory;

public final class LayoutDeclaration implements Cloneable {

    /**
     * An entry is dropped after five minutes without access; copies already handed out keep their
     * references to the slot lists.
     */
    private static final LoadingCache<LayoutDeclarationData, LayoutDeclaration> cachedDeclarations =
            CacheBuilder.newBuilder()
                    .expireAfterAccess(5, TimeUnit.MINUTES)
                    .build(new CacheLoader<LayoutDeclarationData, LayoutDeclaration>() {
                        @Override
                        public LayoutDeclaration load(LayoutDeclarationData data) throws Exception {
                            return new LayoutDeclaration(data.width, data.rows);
                        }
                    });

    private final Char2ObjectOpenHashMap<ShortArrayList> layout;

    /**
     * Cursors are stored as short, so an index above 32767 would wrap.
     */
    private final Char2ShortOpenHashMap offsetMap;

    private LayoutDeclaration(int width, String... declaration) {
        this(UtilInventory.layoutSlots(width, declaration), new Char2ShortOpenHashMap());
        // Seeding every layout character with zero lets resetItems accept all of them.
        for (char r : layout.keySet()) {
            offsetMap.put(r, (short) 0);
        }
    }

    public LayoutDeclaration cloneEmpty() {
        Char2ShortOpenHashMap offsetMap = new Char2ShortOpenHashMap();
        for (char r : layout.keySet()) {
            offsetMap.put(r, (short) 0);
        }
        // The slot lists are shared with the cached instance; only the cursors are new.
        return new LayoutDeclaration(layout, offsetMap);
    }

    @Override
    public LayoutDeclaration clone() {
        // The cursor map is copied, so advancing one clone leaves the other at its own position.
        return new LayoutDeclaration(layout, new Char2ShortOpenHashMap(offsetMap));
    }

    public static LayoutDeclaration of(int width, String... declaration) {
        LayoutDeclarationData key = new LayoutDeclarationData(width, declaration);
        // getUnchecked wraps any exception from the loader in an unchecked exception.
        return cachedDeclarations.getUnchecked(key).cloneEmpty();
    }

    public int size(char character) {
        // A character absent from the layout gives a null list here and fails with
        // NullPointerException.
        return layout.get(Character.toLowerCase(character)).size();
    }

    public int offset(char character) {
        // An unknown character returns the map's default value, 0, instead of failing.
        return offsetMap.get(Character.toLowerCase(character));
    }

    public void resetAllItems() {
        for (char r : offsetMap.keySet()) {
            resetItems(r);
        }
    }

    public void resetItems(char character) {
        character = Character.toLowerCase(character);
        // This explicit check is needed because get() alone would silently return 0 for an unknown
        // character.
        if (!offsetMap.containsKey(character)) {
            throw new IllegalArgumentException("Wrong item location to reset: " + character);
        }
        offsetMap.put(character, (short) 0);
    }

    public short getSlotAndSwitchToNext(char character) {
        character = Character.toLowerCase(character);
        // Example: if 'o' has slots [10, 11, 12] and its cursor is 0, this returns 10 and moves
        // the cursor to 1; the fourth call throws IndexOutOfBoundsException.
        short slot = layout.get(character).getShort(offsetMap.get(character));
        offsetMap.put(character, (short) (offsetMap.get(character) + 1));
        return slot;
    }

    public ShortList leftEmpty(char character) {
        character = Character.toLowerCase(character);
        ShortArrayList selectedLayout = this.layout.get(character);
        // Returns a view of the not-yet-used slots for that character, backed by the shared list.
        return selectedLayout.subList(offsetMap.get(character), selectedLayout.size());
    }

    /**
     * Both maps are stored as given, without copying, so callers must not share the offset map
     * between instances.
     */
    public LayoutDeclaration(Char2ObjectOpenHashMap<ShortArrayList> layout, Char2ShortOpenHashMap offsetMap) {
        this.layout = layout;
        this.offsetMap = offsetMap;
    }
}
