/*
 * A single double tag with type id 6 and a mutable value, written as a JSON number under
 * GSON_VALUE or as an 8-byte double in a Netty buffer.
 */
package ru.oblavan.core.nbt;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import io.netty.buffer.ByteBuf;

public interface NbtDouble extends NbtBase {

    double getValue();

    void setValue(double value);

    static NbtDouble nbt() {
        return new NbtDoubleBase();
    }

    static NbtDouble nbt(double value) {
        return new NbtDoubleBase(value);
    }

    class NbtDoubleBase implements NbtDouble {

        /**
         * Starts at 0.0 when the tag is created without a value.
         */
        private double value;

        @Override
        public byte getTypeId() {
            return 6;
        }

        @Override
        public boolean isEmpty() {
            // A scalar always carries a value, so it is never empty, even at 0.0.
            return false;
        }

        @Override
        public NbtBase copy() {
            return new NbtDoubleBase(value);
        }

        @Override
        public Class<? extends NbtBase> getOwningClass() {
            return NbtDouble.class;
        }

        @Override
        public void writeTo(JsonObject json, JsonSerializationContext ctx) {
            json.addProperty(GSON_VALUE, value);
        }

        @Override
        public void readFrom(JsonObject json, JsonDeserializationContext ctx) {
            // Expects the GSON_VALUE property as written by writeTo; the $type key beside it is
            // handled by NbtGsonAdapter, not here.
            value = json.get(GSON_VALUE).getAsDouble();
        }

        @Override
        public void writeTo(ByteBuf buf) {
            // The buffer form carries only the value; the type id is added by writeFully.
            buf.writeDouble(value);
        }

        @Override
        public void readFrom(ByteBuf buf) {
            value = buf.readDouble();
        }

        public NbtDoubleBase(double value) {
            this.value = value;
        }

        public NbtDoubleBase() {
        }

        @Override
        public double getValue() {
            return value;
        }

        @Override
        public void setValue(double value) {
            this.value = value;
        }
    }

}
