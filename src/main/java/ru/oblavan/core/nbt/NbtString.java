/*
 * Holds one String as an NBT tag with type id 8, which matches NbtMap's entry for NbtStringBase.
 * The binary form goes through UtilNetty.writeString and readString, and the JSON form stores the
 * text under GSON_VALUE.
 */
package ru.oblavan.core.nbt;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import io.netty.buffer.ByteBuf;

import ru.oblavan.core.util.UtilNetty;

public interface NbtString extends NbtBase {

    String getValue();

    static NbtString nbt() {
        return new NbtStringBase();
    }

    static NbtString nbt(String value) {
        return new NbtStringBase(value);
    }

    /**
     * Implementation
     */
    class NbtStringBase implements NbtString {
        private String value;

        public NbtStringBase(String value) {
            this.value = value;
        }

        public NbtStringBase() {
        }

        @Override
        public String getValue() {
            return value;
        }

        /**
         * Declared only on the implementation and not on NbtString, so code holding the interface
         * type must cast to NbtStringBase to change the text.
         */
        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public byte getTypeId() {
            return 8;
        }

        @Override
        public boolean isEmpty() {
            // Never reports empty, whatever text it holds.
            return false;
        }

        @Override
        public NbtBase copy() {
            return new NbtStringBase(value);
        }

        @Override
        public Class<? extends NbtBase> getOwningClass() {
            return NbtString.class;
        }

        @Override
        public void writeTo(JsonObject json, JsonSerializationContext ctx) {
            json.addProperty(GSON_VALUE, this.value);
        }

        @Override
        public void readFrom(JsonObject json, JsonDeserializationContext ctx) {
            this.value = json.get(GSON_VALUE).getAsString();
        }

        @Override
        public void writeTo(ByteBuf buf) {
            UtilNetty.writeString(buf, this.value);
        }

        @Override
        public void readFrom(ByteBuf buf) {
            // Passes Short.MAX_VALUE (32767) as the limit argument to readString.
            this.value = UtilNetty.readString(buf, Short.MAX_VALUE);
        }
    }
}
