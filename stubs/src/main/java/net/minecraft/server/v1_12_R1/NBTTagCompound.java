// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.NBTTagCompound, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named tags.
 */
public class NBTTagCompound extends NBTBase {

    public Map<String, NBTBase> map = new HashMap<>();

    public NBTTagCompound() {
    }

    public Set<String> c() {
        return map.keySet();
    }

    public void set(String key, NBTBase value) {
        map.put(key, value);
    }

    public NBTBase get(String key) {
        return map.get(key);
    }

    public void setString(String key, String value) {
        map.put(key, new NBTTagString(value));
    }

    public void setInt(String key, int value) {
        map.put(key, new NBTTagInt(value));
    }

    public boolean hasKey(String key) {
        return map.containsKey(key);
    }

    /**
     * True if the key holds a tag of the type; 99 matches any number.
     */
    public boolean hasKeyOfType(String key, int type) {
        NBTBase tag = map.get(key);
        if (tag == null) {
            return false;
        }
        int id = tag.getTypeId();
        return id == type || type == 99 && id >= 1 && id <= 6;
    }

    /**
     * The string under the key, or "" if there is none.
     */
    public String getString(String key) {
        NBTBase tag = map.get(key);
        return tag instanceof NBTTagString ? ((NBTTagString) tag).data : "";
    }

    /**
     * The int under the key, or 0 if there is none.
     */
    public int getInt(String key) {
        NBTBase tag = map.get(key);
        return tag instanceof NBTTagInt ? ((NBTTagInt) tag).data : 0;
    }

    /**
     * The compound under the key, or a new empty one (not stored) if there is none.
     */
    public NBTTagCompound getCompound(String key) {
        NBTBase tag = map.get(key);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    /**
     * The list under the key if its elements have the type, otherwise a new empty one.
     */
    public NBTTagList getList(String key, int type) {
        NBTBase tag = map.get(key);
        if (tag instanceof NBTTagList) {
            NBTTagList list = (NBTTagList) tag;
            if (list.isEmpty() || list.g() == type) {
                return list;
            }
        }
        return new NBTTagList();
    }

    public void remove(String key) {
        map.remove(key);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public byte getTypeId() {
        return 10;
    }

    @Override
    public NBTTagCompound clone() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> entry : map.entrySet()) {
            copy.set(entry.getKey(), entry.getValue().clone());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagCompound && ((NBTTagCompound) o).map.equals(map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        for (Map.Entry<String, NBTBase> entry : map.entrySet()) {
            if (builder.length() > 1) {
                builder.append(',');
            }
            builder.append(entry.getKey()).append(':').append(entry.getValue());
        }
        return builder.append('}').toString();
    }
}
