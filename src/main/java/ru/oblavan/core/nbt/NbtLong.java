/*
 * Holds one long as an NBT tag with type id 4, and NbtMap maps that id back to NbtLongBase. It
 * mirrors the int tag but uses getAsLong for JSON and UtilNetty's var-long helpers for the binary
 * form. writeTo and readFrom must use the same pair of helpers, or every tag read after this one
 * starts at the wrong buffer position.
 */
package ru.oblavan.core.nbt;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import io.netty.buffer.ByteBuf;

import ru.oblavan.core.util.UtilNetty;

public interface NbtLong extends NbtBase {
    long getValue();

    void setValue(long value);

    static NbtLong nbt() {
        return new NbtLongBase();
    }

    static NbtLong nbt(long value) {
        return new NbtLongBase(value);
    }

    /**
     * Implementation
     */
    class NbtLongBase implements NbtLong {
        /**
         * Stays 0 until it is set or read, since NbtMap builds instances with the no-arg
         * constructor and then calls readFrom.
         */
        private long value;

        public NbtLongBase(long value) {
            this.value = value;
        }

        public NbtLongBase() {
        }

        @Override
        public long getValue() {
            return value;
        }

        @Override
        public void setValue(long value) {
            this.value = value;
        }

        @Override
        public byte getTypeId() {
            return 4;
        }

        @Override
        public boolean isEmpty() {
            // Never reports empty, even when the value is 0.
            return false;
        }

        @Override
        public NbtBase copy() {
            return new NbtLongBase(value);
        }

        @Override
        public Class<? extends NbtBase> getOwningClass() {
            return NbtLong.class;
        }

        @Override
        public void writeTo(JsonObject json, JsonSerializationContext ctx) {
            json.addProperty(GSON_VALUE, this.value);
        }

        @Override
        public void readFrom(JsonObject json, JsonDeserializationContext ctx) {
            this.value = json.get(GSON_VALUE).getAsLong();
        }

        @Override
        public void writeTo(ByteBuf buf) {
            UtilNetty.writeVarLong(buf, this.value);
        }

        @Override
        public void readFrom(ByteBuf buf) {
            this.value = UtilNetty.readVarLong(buf);
        }
    }
}
