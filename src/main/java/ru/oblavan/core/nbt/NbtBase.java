/*
 * Common contract for every tag wrapper: a type id, copying, and reading or writing its payload
 * through Gson JSON objects or a Netty buffer.
 */
package ru.oblavan.core.nbt;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import io.netty.buffer.ByteBuf;

public interface NbtBase {

    String
            /**
             * Keys for GSON-based serialization
             */
            GSON_KEY = "$type",
            GSON_VALUE = "$value";

    byte getTypeId();

    String toString();

    boolean isEmpty();

    NbtBase copy();

    Class<? extends NbtBase> getOwningClass();

    void readFrom(JsonObject json, JsonDeserializationContext ctx);

    void writeTo(JsonObject json, JsonSerializationContext ctx);

    void readFrom(ByteBuf buf);

    void writeTo(ByteBuf buf);

    /**
     * Puts the type id byte before the payload that writeTo writes, so a reader can tell the tag
     * kind before reading the payload.
     */
    default void writeFully(ByteBuf buf) {
        buf.writeByte(getTypeId());
        writeTo(buf);
    }

}
