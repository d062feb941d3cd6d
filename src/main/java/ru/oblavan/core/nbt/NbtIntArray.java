/*
 * Wraps an int array as an NBT tag with type id 11, which matches NbtMap's entry for
 * NbtIntArrayBase. The JSON form is an array of numbers under GSON_VALUE. The binary form is a
 * var-int length followed by each element as a var-int, and readFrom(ByteBuf) reads that same
 * layout into a new array that replaces the held one. For example, {5, -1} is written as the
 * length 2, then 5, then -1.
 */
package ru.oblavan.core.nbt;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import io.netty.buffer.ByteBuf;

import ru.oblavan.core.util.UtilNetty;

public interface NbtIntArray extends NbtBase {
    int[] getValue();

    void setValue(int[] value);

    static NbtIntArray nbt() {
        return new NbtIntArrayBase();
    }

    static NbtIntArray nbt(int[] value) {
        return new NbtIntArrayBase(value);
    }

    /**
     * Implementation
     */
    class NbtIntArrayBase implements NbtIntArray {
        /**
         * The array is held by reference, so the constructor, setValue and getValue all share it
         * with the caller. Outside edits therefore change what gets written, and only copy()
         * clones it.
         */
        private int[] value;

        public NbtIntArrayBase(int[] value) {
            this.value = value;
        }

        public NbtIntArrayBase() {
        }

        @Override
        public int[] getValue() {
            return value;
        }

        @Override
        public void setValue(int[] value) {
            this.value = value;
        }

        @Override
        public byte getTypeId() {
            return 11;
        }

        @Override
        public boolean isEmpty() {
            // Reports non-empty even when the array has zero length.
            return false;
        }

        @Override
        public NbtBase copy() {
            return new NbtIntArrayBase(this.value.clone());
        }

        @Override
        public Class<? extends NbtBase> getOwningClass() {
            return NbtIntArray.class;
        }

        @Override
        public void writeTo(JsonObject json, JsonSerializationContext ctx) {
            JsonArray array = new JsonArray();

            for (int b : this.value) {
                array.add(b);
            }

            json.add(GSON_VALUE, array);
        }

        @Override
        public void readFrom(JsonObject json, JsonDeserializationContext ctx) {
            JsonArray array = json.getAsJsonArray(GSON_VALUE);

            int size = array.size();
            // A new array sized to the JSON array replaces the old one rather than being filled in
            // place.
            this.value = new int[size];

            for (int i = 0; i < size; ++i) {
                this.value[i] = array.get(i).getAsInt();
            }
        }

        @Override
        public void writeTo(ByteBuf buf) {
            int[] ar = this.value;
            int len = ar.length;

            UtilNetty.writeVarInt(buf, len);
            for (int i = 0; i < len; ++i) {
                UtilNetty.writeVarInt(buf, ar[i]);
            }
        }

        @Override
        public void readFrom(ByteBuf buf) {
            int len = UtilNetty.readVarInt(buf);
            // The length is checked against the bytes left before allocating, so a corrupt length
            // fails at once instead of allocating a huge array. A negative length is rejected here
            // too.
            if (len < 0 || len > buf.readableBytes()) {
                throw new IndexOutOfBoundsException("Invalid array length: " + len);
            }

            this.value = new int[len];
            for (int i = 0; i < len; ++i) {
                this.value[i] = UtilNetty.readVarInt(buf);
            }
        }
    }

}
