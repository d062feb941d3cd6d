package ru.oblavan.core.nbt;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import io.netty.buffer.ByteBuf;

/**
 * A single float tag with type id 5 and a mutable value, written as a JSON number under GSON_VALUE
 * or as a 4-byte float in a Netty buffer.
 */
public interface NbtFloat extends NbtBase {

    float getValue();

    void setValue(float value);

    static NbtFloat nbt() {
        return new NbtFloatBase();
    }

    static NbtFloat nbt(float value) {
        return new NbtFloatBase(value);
    }

    class NbtFloatBase implements NbtFloat {

        /**
         * Starts at 0.0f when the tag is created without a value.
         */
        private float value;

        @Override
        public byte getTypeId() {
            return 5;
        }

        @Override
        public boolean isEmpty() {
            // Never empty, since a scalar tag always holds a value, even 0.0f.
            return false;
        }

        @Override
        public NbtBase copy() {
            return new NbtFloatBase(value);
        }

        @Override
        public Class<? extends NbtBase> getOwningClass() {
            return NbtFloat.class;
        }

        @Override
        public void writeTo(JsonObject json, JsonSerializationContext ctx) {
            json.addProperty(GSON_VALUE, value);
        }

        @Override
        public void readFrom(JsonObject json, JsonDeserializationContext ctx) {
            // Reads the GSON_VALUE number written by writeTo and narrows it to a float; the type
            // key is left to NbtGsonAdapter.
            value = json.get(GSON_VALUE).getAsFloat();
        }

        @Override
        public void writeTo(ByteBuf buf) {
            // Writes only the 4 value bytes; writeFully adds the type id when the tag must be
            // self-describing.
            buf.writeFloat(value);
        }

        @Override
        public void readFrom(ByteBuf buf) {
            value = buf.readFloat();
        }

        public NbtFloatBase(float value) {
            this.value = value;
        }

        public NbtFloatBase() {
        }

        @Override
        public float getValue() {
            return value;
        }

        @Override
        public void setValue(float value) {
            this.value = value;
        }
    }

}
