/*
 * Holds one int as an NBT tag with type id 3, and NbtMap maps that id back to NbtIntBase. The
 * factory methods return NbtIntBase, a plain mutable holder. It stores its value in JSON as a
 * number under GSON_VALUE. In a ByteBuf it goes through UtilNetty's var-int helpers, so
 * readFrom(ByteBuf) has to use readVarInt to match writeTo.
 */
package ru.oblavan.core.nbt;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import io.netty.buffer.ByteBuf;

import ru.oblavan.core.util.UtilNetty;

public interface NbtInt extends NbtBase {
    int getValue();

    void setValue(int value);

    static NbtInt nbt() {
        return new NbtIntBase();
    }

    static NbtInt nbt(int value) {
        return new NbtIntBase(value);
    }

    /**
     * Implementation
     */
    class NbtIntBase implements NbtInt {
        /**
         * Stays 0 after the no-arg constructor, which is how NbtMap creates an instance before
         * readFrom fills it in.
         */
        private int value;

        public NbtIntBase(int value) {
            this.value = value;
        }

        public NbtIntBase() {
        }

        @Override
        public int getValue() {
            return value;
        }

        @Override
        public void setValue(int value) {
            this.value = value;
        }

        @Override
        public byte getTypeId() {
            return 3;
        }

        @Override
        public boolean isEmpty() {
            // A scalar always holds a value, so it never reports empty, even when the value is 0.
            return false;
        }

        @Override
        public NbtBase copy() {
            return new NbtIntBase(value);
        }

        @Override
        public Class<? extends NbtBase> getOwningClass() {
            return NbtInt.class;
        }

        @Override
        public void writeTo(JsonObject json, JsonSerializationContext ctx) {
            json.addProperty(GSON_VALUE, value);
        }

        @Override
        public void readFrom(JsonObject json, JsonDeserializationContext ctx) {
            this.value = json.get(GSON_VALUE).getAsInt();
        }

        @Override
        public void writeTo(ByteBuf buf) {
            UtilNetty.writeVarInt(buf, this.value);
        }

        @Override
        public void readFrom(ByteBuf buf) {
            this.value = UtilNetty.readVarInt(buf);
        }
    }
}
