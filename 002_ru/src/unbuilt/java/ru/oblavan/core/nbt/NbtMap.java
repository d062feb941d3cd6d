/*
 * Turns a one-byte NBT type id from 1 to 12 into a new, empty tag object, and reads a whole tag
 * from a Netty buffer. Reading takes the id byte first, then creates the matching empty tag, then
 * lets that tag read its own payload. The id table is filled once when the class loads and is only
 * read after that.
 */
package ru.oblavan.core.nbt;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.bytes.Byte2ObjectMap;
import it.unimi.dsi.fastutil.bytes.Byte2ObjectOpenHashMap;

import java.util.function.Supplier;

public final class NbtMap {

    /**
     * Expected size 12 with the default load factor sizes the table for the twelve ids below without
     * a rehash.
     */
    private static final Byte2ObjectMap<Supplier<NbtBase>> INITIALIZERS = new Byte2ObjectOpenHashMap<>(12);
    static {
        INITIALIZERS.put((byte) 1, NbtByte.NbtByteBase::new);
        INITIALIZERS.put((byte) 2, NbtShort.NbtShortBase::new);
        INITIALIZERS.put((byte) 3, NbtInt.NbtIntBase::new);
        INITIALIZERS.put((byte) 4, NbtLong.NbtLongBase::new);
        INITIALIZERS.put((byte) 5, NbtFloat.NbtFloatBase::new);
        INITIALIZERS.put((byte) 6, NbtDouble.NbtDoubleBase::new);
        INITIALIZERS.put((byte) 7, NbtByteArray.NbtByteArrayBase::new);
        INITIALIZERS.put((byte) 8, NbtString.NbtStringBase::new);
        INITIALIZERS.put((byte) 9, NbtList.NbtListBase::new);
        INITIALIZERS.put((byte) 10, NbtCompound.NbtCompoundBase::new);
        INITIALIZERS.put((byte) 11, NbtIntArray.NbtIntArrayBase::new);
        INITIALIZERS.put((byte) 12, NbtLongArray.NbtLongArrayBase::new);
    }

    @SuppressWarnings("unchecked")
    public static <T extends NbtBase> T newNbtBase(byte id) {
        // An id with no entry, such as 0 or 13, gives a null supplier, so the call throws a
        // NullPointerException. The cast to T is unchecked, so a wrong T only fails where the
        // caller uses the result.
        return (T) INITIALIZERS.get(id).get();
    }

    @SuppressWarnings("unchecked")
    public static <T extends NbtBase> T readFromBuf(ByteBuf buf) {
        byte id = buf.readByte();
        NbtBase nbt = newNbtBase(id);
        // The id byte has already been consumed, so readFrom starts right at the tag's payload.
        nbt.readFrom(buf);
        return (T) nbt;
    }

    private NbtMap() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
