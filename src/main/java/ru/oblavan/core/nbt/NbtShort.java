/*
 * Holds one short as an NBT tag with type id 2, and NbtMap maps that id to NbtShortBase. Unlike
 * the int and long tags, the binary form is a fixed writeShort/readShort rather than a var-length
 * helper. JSON stores the value as a number under GSON_VALUE and reads it back with getAsShort.
 */
package ru.oblavan.core.nbt;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import io.netty.buffer.ByteBuf;

public interface NbtShort extends NbtBase {
    short getValue();

    void setValue(short value);

    static NbtShort nbt() {
        return new NbtShortBase();
    }

    static NbtShort nbt(short value) {
        return new NbtShortBase(value);
    }

    /**
     * Implementation
     */
    class NbtShortBase implements NbtShort {
        private short value;

        public NbtShortBase(short value) {
            this.value = value;
        }

        public NbtShortBase() {
        }

        @Override
        public short getValue() {
            return value;
        }

        @Override
        public void setValue(short value) {
            this.value = value;
        }

        @Override
        public byte getTypeId() {
            return 2;
        }

        @Override
        public boolean isEmpty() {
            // Never reports empty, even when the value is 0.
            return false;
        }

        @Override
        public NbtBase copy() {
            return new NbtShortBase(value);
        }

        @Override
        public Class<? extends NbtBase> getOwningClass() {
            return NbtShort.class;
        }

        @Override
        public void writeTo(JsonObject json, JsonSerializationContext ctx) {
            json.addProperty(GSON_VALUE, value);
        }

        @Override
        public void readFrom(JsonObject json, JsonDeserializationContext ctx) {
            this.value = json.get(GSON_VALUE).getAsShort();
        }

        @Override
        public void writeTo(ByteBuf buf) {
            // Always writes exactly two bytes whatever the value, so readFrom must read exactly
            // two bytes back.
            buf.writeShort(this.value);
        }

        @Override
        public void readFrom(ByteBuf buf) {
            this.value = buf.readShort();
        }
    }
}
