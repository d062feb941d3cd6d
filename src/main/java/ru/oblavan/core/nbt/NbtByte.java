/*
 * A single byte tag with a mutable value and static factories; it has type id 1 and is written as
 * a JSON number under GSON_VALUE or as one raw byte in a buffer.
 */
package ru.oblavan.core.nbt;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import io.netty.buffer.ByteBuf;

public interface NbtByte extends NbtBase {

    byte getValue();

    void setValue(byte value);

    static NbtByte nbt() {
        return new NbtByteBase();
    }

    static NbtByte nbt(byte value) {
        return new NbtByteBase(value);
    }

    class NbtByteBase implements NbtByte {

        /**
         * Starts at 0 when the no-argument constructor or factory is used.
         */
        private byte value;

        @Override
        public byte getTypeId() {
            return 1;
        }

        /**
         * A scalar tag always holds a value, so it reports non-empty even when the value is 0.
         */
        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public NbtBase copy() {
            return new NbtByteBase(value);
        }

        @Override
        public Class<? extends NbtBase> getOwningClass() {
            return NbtByte.class;
        }

        @Override
        public void writeTo(JsonObject json, JsonSerializationContext ctx) {
            json.addProperty(GSON_VALUE, value);
        }

        @Override
        public void readFrom(JsonObject json, JsonDeserializationContext ctx) {
            // Expects the GSON_VALUE property written by writeTo; Gson narrows the number to a
            // byte, so a value written here reads back unchanged.
            value = json.get(GSON_VALUE).getAsByte();
        }

        @Override
        public void writeTo(ByteBuf buf) {
            // Only the payload byte is written; the type id is added by writeFully when a caller
            // needs it.
            buf.writeByte(value);
        }

        @Override
        public void readFrom(ByteBuf buf) {
            value = buf.readByte();
        }

        public NbtByteBase(byte value) {
            this.value = value;
        }

        public NbtByteBase() {
        }

        @Override
        public byte getValue() {
            return value;
        }

        @Override
        public void setValue(byte value) {
            this.value = value;
        }
    }

}
