/*
 * Keeps a table that maps each NBT type byte to a supplier of an empty tag of that type. A static
 * block fills it once with ids 1 through 12. readFromBuf reads one type byte, builds the tag from
 * the table, and lets that tag read its own payload. This is the layout NbtList.writeTo produces
 * for its elements.
 */
package ru.oblavan.core.nbt;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.bytes.Byte2ObjectMap;
import it.unimi.dsi.fastutil.bytes.Byte2ObjectOpenHashMap;

import java.util.function.Supplier;

public final class NbtMap {
    private static final Byte2ObjectMap<Supplier<NbtBase>> INITIALIZERS;

    static {
        INITIALIZERS = new Byte2ObjectOpenHashMap<>();
        INITIALIZERS.put((byte) 1, () -> new NbtByte.NbtByteBase());
        INITIALIZERS.put((byte) 2, () -> new NbtShort.NbtShortBase());
        INITIALIZERS.put((byte) 3, () -> new NbtInt.NbtIntBase());
        INITIALIZERS.put((byte) 4, () -> new NbtLong.NbtLongBase());
        INITIALIZERS.put((byte) 5, () -> new NbtFloat.NbtFloatBase());
        INITIALIZERS.put((byte) 6, () -> new NbtDouble.NbtDoubleBase());
        INITIALIZERS.put((byte) 7, () -> new NbtByteArray.NbtByteArrayBase());
        INITIALIZERS.put((byte) 8, () -> new NbtString.NbtStringBase());
        INITIALIZERS.put((byte) 9, () -> new NbtList.NbtListBase());
        INITIALIZERS.put((byte) 10, () -> new NbtCompound.NbtCompoundBase());
        INITIALIZERS.put((byte) 11, () -> new NbtIntArray.NbtIntArrayBase());
        INITIALIZERS.put((byte) 12, () -> new NbtLongArray.NbtLongArrayBase());
    }

    public static <T extends NbtBase> T newNbtBase(byte id) {
        // The cast is unchecked, so if T does not match the tag built for this id, a
        // ClassCastException is thrown where the caller uses the result.
        return (T) INITIALIZERS.get(id).get();
    }

    public static <T extends NbtBase> T readFromBuf(ByteBuf buf) {
        // The type byte has to come first, because it decides which tag parses the bytes after it.
        byte id = buf.readByte();
        NbtBase nbt = newNbtBase(id);
        nbt.readFrom(buf);
        return (T) nbt;
    }

    private NbtMap() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
