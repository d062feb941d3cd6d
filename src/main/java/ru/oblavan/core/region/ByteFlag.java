/*
 * A flag holding a byte, defaulting to 0. Its static block registers the byte adapter for exactly
 * ByteFlag, not its subclasses, unlike BooleanFlag's hierarchy-wide registration.
 */
package ru.oblavan.core.region;

import ru.oblavan.core.GlobalSerializers;

/**
 * A flag class whose values are byte values.
 */
public class ByteFlag extends DefaultFlag<Byte> {

    static {
        GlobalSerializers.configure(builder -> builder.registerTypeAdapter(ByteFlag.class, FlagTypeAdapters.BYTE_ADAPTER));
    }

    public ByteFlag(String id, byte value) {
        super(id, value);
    }

    public ByteFlag(String id) {
        this(id, (byte) 0);
    }

    @Override
    public FlagTypeAdapter<Byte> getTypeAdapter() {
        return FlagTypeAdapters.BYTE_ADAPTER;
    }

}
