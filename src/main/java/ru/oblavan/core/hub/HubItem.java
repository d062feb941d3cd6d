/*
 * Holds one hub menu entry: realm type, slot position, NBT, lore lines, numeric item type and data
 * value.
 */
package ru.oblavan.core.hub;

import lombok.Data;

import ru.oblavan.core.nbt.NbtCompound;

@Data
public class HubItem {

    private final String realmType;
    private final int position;
    private final NbtCompound nbt;
    private final String[] description;
    private final int type;
    private final short data;

}
