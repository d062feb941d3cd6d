// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.NBTTagList, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of tags of one type.
 */
public class NBTTagList extends NBTBase {

    public List<NBTBase> list = new ArrayList<>();

    public NBTTagList() {
    }

    /**
     * Adds the tag unless its type differs from the tags already in the list.
     */
    public void add(NBTBase tag) {
        if (list.isEmpty() || g() == tag.getTypeId()) {
            list.add(tag);
        }
    }

    /**
     * The string at the index, or "" when it is not a string.
     */
    public String getString(int index) {
        if (index >= 0 && index < list.size()) {
            NBTBase tag = list.get(index);
            return tag instanceof NBTTagString ? ((NBTTagString) tag).data : tag.toString();
        }
        return "";
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    /**
     * The type of the elements (that of the first); 0 while the list is empty.
     */
    public int g() {
        return list.isEmpty() ? 0 : list.get(0).getTypeId();
    }

    @Override
    public byte getTypeId() {
        return 9;
    }

    @Override
    public NBTTagList clone() {
        NBTTagList copy = new NBTTagList();
        for (NBTBase tag : list) {
            copy.list.add(tag.clone());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagList && ((NBTTagList) o).list.equals(list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
