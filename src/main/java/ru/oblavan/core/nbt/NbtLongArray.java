/*
 * Wraps a long array as an NBT tag with type id 12, which matches NbtMap's entry for
 * NbtLongArrayBase. The JSON form is an array of numbers under GSON_VALUE. The binary form writes
 * the count with writeVarInt and each element with writeVarLong. readFrom(ByteBuf) must read the
 * count and the elements with that same mix of helpers.
 */
package ru.oblavan.core.nbt;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import io.netty.buffer.ByteBuf;

import ru.oblavan.core.util.UtilNetty;

public interface NbtLongArray extends NbtBase {

    long[] getValue();

    void setValue(long[] value);

    static NbtLongArray nbt() {
        return new NbtLongArrayBase();
    }

    static NbtLongArray nbt(long[] value) {
        return new NbtLongArrayBase(value);
    }

    /**
     * Implementation
     */
    class NbtLongArrayBase implements NbtLongArray {
        /**
         * Shared by reference with whoever passed it in or fetched it, and copy() is the only
         * method here that clones it.
         */
        private long[] value;

        public NbtLongArrayBase(long[] value) {
            this.value = value;
        }

        public NbtLongArrayBase() {
        }

        @Override
        public long[] getValue() {
            return this.value;
        }

        @Override
        public void setValue(long[] value) {
            this.value = value;
        }

        @Override
        public byte getTypeId() {
            return 12;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public NbtBase copy() {
            // A null array is carried over as null instead of being cloned.
            return new NbtLongArrayBase(this.value == null ? null : this.value.clone());
        }

        @Override
        public Class<? extends NbtBase> getOwningClass() {
            return NbtLongArray.class;
        }

        @Override
        public void writeTo(JsonObject json, JsonSerializationContext ctx) {
            JsonArray array = new JsonArray();

            for (long b : this.value) {
                array.add(b);
            }

            json.add(GSON_VALUE, array);
        }

        @Override
        public void readFrom(JsonObject json, JsonDeserializationContext ctx) {
            JsonArray array = json.getAsJsonArray(GSON_VALUE);

            int size = array.size();
            // A new array sized to the JSON array replaces the held one.
            this.value = new long[size];

            for (int i = 0; i < size; ++i) {
                this.value[i] = array.get(i).getAsLong();
            }
        }

        @Override
        public void writeTo(ByteBuf buf) {
            long[] ar = this.value;
            int len = ar.length;

            // The length is written as a var-int and the elements as var-longs, so {7L, 8L} is
            // written as 2, then 7, then 8.
            UtilNetty.writeVarInt(buf, len);
            for (int i = 0; i < len; ++i) {
                UtilNetty.writeVarLong(buf, ar[i]);
            }
        }

        @Override
        public void readFrom(ByteBuf buf) {
            int len = UtilNetty.readVarInt(buf);
            // A length larger than the readable bytes left is rejected before allocating, so a
            // corrupt count fails at once.
            if (len < 0 || len > buf.readableBytes()) {
                throw new IndexOutOfBoundsException("Invalid array length: " + len);
            }

            this.value = new long[len];
            for (int i = 0; i < len; ++i) {
                this.value[i] = UtilNetty.readVarLong(buf);
            }
        }
    }
}
