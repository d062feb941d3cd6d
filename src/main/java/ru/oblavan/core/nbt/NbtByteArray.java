/*
 * A byte array tag with type id 7; its JSON form is an array of numbers under GSON_VALUE, and its
 * buffer form is whatever UtilNetty.writeByteArray produces.
 */
package ru.oblavan.core.nbt;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import io.netty.buffer.ByteBuf;

import ru.oblavan.core.util.UtilNetty;

public interface NbtByteArray extends NbtBase {

    byte[] getValue();

    void setValue(byte[] value);

    static NbtByteArray nbt() {
        return new NbtByteArrayBase();
    }

    static NbtByteArray nbt(byte[] value) {
        return new NbtByteArrayBase(value);
    }

    class NbtByteArrayBase implements NbtByteArray {

        /**
         * Held by reference: the constructor, getValue and setValue neither copy nor clone it, so
         * callers share the array, and only copy makes a separate one.
         */
        private byte[] value;

        @Override
        public byte getTypeId() {
            return 7;
        }

        @Override
        public boolean isEmpty() {
            // Reports non-empty even for a zero-length array.
            return false;
        }

        @Override
        public NbtBase copy() {
            // Cloning keeps the copy from sharing storage with this tag; a null value stays null
            // in the copy.
            return new NbtByteArrayBase(this.value == null ? null : this.value.clone());
        }

        @Override
        public Class<? extends NbtBase> getOwningClass() {
            return NbtByteArray.class;
        }

        @Override
        public void writeTo(JsonObject json, JsonSerializationContext ctx) {
            JsonArray array = new JsonArray();
            // Each byte becomes one JSON number, e.g. {1, 2, 3} becomes [1,2,3].
            for (byte each : value) array.add(each);
            json.add(GSON_VALUE, array);
        }

        @Override
        public void readFrom(JsonObject json, JsonDeserializationContext ctx) {
            JsonArray array = json.getAsJsonArray(GSON_VALUE);
            int size = array.size();
            // A new array sized to the JSON array replaces any previous value, e.g. [1,2,3] gives
            // a new three-byte array.
            value = new byte[size];
            for (int i = 0; i < size; i++) value[i] = array.get(i).getAsByte();
        }

        @Override
        public void writeTo(ByteBuf buf) {
            UtilNetty.writeByteArray(buf, value);
        }

        @Override
        public void readFrom(ByteBuf buf) {
            value = UtilNetty.readByteArray(buf);
        }

        public NbtByteArrayBase(byte[] value) {
            this.value = value;
        }

        public NbtByteArrayBase() {
        }

        @Override
        public byte[] getValue() {
            return value;
        }

        @Override
        public void setValue(byte[] value) {
            this.value = value;
        }

    }

}
