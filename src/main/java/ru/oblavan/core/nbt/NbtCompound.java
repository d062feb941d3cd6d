/*
 * A compound tag that is itself a HashMap from string keys to child tags, with typed setters that
 * wrap primitives, arrays and strings in the matching tag wrapper. It has type id 10, copies
 * deeply, and serializes its children recursively. In JSON each child becomes a nested value
 * through the Gson context; in a buffer each child follows its key, preceded by its own type id.
 */
package ru.oblavan.core.nbt;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import ru.oblavan.core.util.UtilNetty;

public interface NbtCompound extends NbtBase, Map<String, NbtBase> {

    void setDouble(String key, double value);

    void setLong(String key, long value);

    void setInt(String key, int value);

    void setFloat(String key, float value);

    void setShort(String key, short value);

    void setByte(String key, byte value);

    void setBoolean(String key, boolean value);

    void setByteArray(String key, byte[] value);

    void setIntArray(String key, int[] value);

    void setLongArray(String key, long[] value);

    void setString(String key, String value);

    static NbtCompound nbt() {
        return new NbtCompoundBase();
    }

    /**
     * Passes the size to HashMap as its initial capacity, which the server-side converter uses to
     * presize the wrapper.
     */
    static NbtCompound nbt(int size) {
        return new NbtCompoundBase(size);
    }

    /**
     * Copies the given map's entries into a new HashMap; the child tags themselves are shared, not
     * copied.
     */
    static NbtCompound nbt(Map<String, NbtBase> map) {
        return new NbtCompoundBase(map);
    }

    class NbtCompoundBase extends HashMap<String, NbtBase> implements NbtCompound {

        public NbtCompoundBase() {
        }

        public NbtCompoundBase(int size) {
            super(size);
        }

        public NbtCompoundBase(Map<String, NbtBase> map) {
            super(map);
        }

        @Override
        public void setDouble(String key, double value) {
            put(key, NbtDouble.nbt(value));
        }

        @Override
        public void setLong(String key, long value) {
            put(key, NbtLong.nbt(value));
        }

        @Override
        public void setInt(String key, int value) {
            put(key, NbtInt.nbt(value));
        }

        @Override
        public void setFloat(String key, float value) {
            put(key, NbtFloat.nbt(value));
        }

        @Override
        public void setShort(String key, short value) {
            put(key, NbtShort.nbt(value));
        }

        @Override
        public void setByte(String key, byte value) {
            put(key, NbtByte.nbt(value));
        }

        @Override
        public void setBoolean(String key, boolean value) {
            // Booleans are stored as byte tags, 1 for true and 0 for false.
            put(key, NbtByte.nbt((byte) (value ? 1 : 0)));
        }

        @Override
        public void setByteArray(String key, byte[] array) {
            // The array is stored by reference, as NbtByteArray does not copy it.
            put(key, NbtByteArray.nbt(array));
        }

        @Override
        public void setIntArray(String key, int[] array) {
            put(key, NbtIntArray.nbt(array));
        }

        @Override
        public void setLongArray(String key, long[] array) {
            put(key, NbtLongArray.nbt(array));
        }

        @Override
        public void setString(String key, String value) {
            put(key, NbtString.nbt(value));
        }

        @Override
        public byte getTypeId() {
            return 10;
        }

        @Override
        public NbtBase copy() {
            // A deep copy: each child tag is copied too.
            NbtCompoundBase compound = new NbtCompoundBase(this.size());
            for (Map.Entry<String, NbtBase> entry : this.entrySet()) {
                compound.put(entry.getKey(), entry.getValue().copy());
            }
            return compound;
        }

        @Override
        public Class<? extends NbtBase> getOwningClass() {
            return NbtCompound.class;
        }

        @Override
        public void writeTo(JsonObject json, JsonSerializationContext ctx) {
            // Each entry becomes a JSON property named by its key, whose value is the child's Gson
            // serialization; with NbtGsonAdapter registered, that is a nested object carrying its
            // own $type. An empty compound adds nothing, leaving only what the caller already put
            // in json.
            Set<Entry<String, NbtBase>> entrySet = entrySet();
            int size = entrySet.size();
            if (size == 0) return;
            Iterator<Entry<String, NbtBase>> iterator = entrySet.iterator();
            while (size-- > 0) {
                Entry<String, NbtBase> entry = iterator.next();
                json.add(entry.getKey(), ctx.serialize(entry.getValue()));
            }
        }

        @Override
        public void readFrom(JsonObject json, JsonDeserializationContext ctx) {
            // Entries are added to whatever the map already holds; nothing is cleared first.
            Set<Entry<String, JsonElement>> entrySet = json.entrySet();
            int size = entrySet.size();
            if (size == 0) return;
            Iterator<Entry<String, JsonElement>> iterator = entrySet.iterator();
            while (size-- > 0) {
                Entry<String, JsonElement> entry = iterator.next();
                String key = entry.getKey();
                // Skips the $type property that NbtGsonAdapter writes beside the children, so a
                // child stored under the key "$type" is not read back.
                if (GSON_KEY.equals(key)) continue;
                put(key, ctx.deserialize(entry.getValue(), NbtBase.class));
            }
        }

        @Override
        public void writeTo(ByteBuf buf) {
            Set<Entry<String, NbtBase>> entrySet = entrySet();
            int size = entrySet.size();
            // Layout: a varint entry count, then for each entry a string key followed by the child
            // written with writeFully, type id first. For example, {a: byte 5} writes count 1, key
            // "a", type id 1, then the byte 5.
            UtilNetty.writeVarInt(buf, size);
            if (size == 0) return;
            Iterator<Entry<String, NbtBase>> iterator = entrySet.iterator();
            while (size-- > 0) {
                Entry<String, NbtBase> entry = iterator.next();
                UtilNetty.writeString(buf, entry.getKey());
                entry.getValue().writeFully(buf);
            }
        }

        @Override
        public void readFrom(ByteBuf buf) {
            // Mirrors writeTo: the varint count drives the loop, so an empty compound reads
            // nothing after it, and each value is read by NbtMap.readFromBuf. Entries are added to
            // existing ones.
            int size = UtilNetty.readVarInt(buf);
            while (size-- > 0) {
                String key = UtilNetty.readString(buf, 64);
                put(key, NbtMap.readFromBuf(buf));
            }
        }

    }

}
