/*
 * A short-valued flag defaulting to 0 that registers SHORT_ADAPTER for its own class with
 * GlobalSerializers when initialized and reports the same adapter, so it is stored with type
 * "SHORT".
 */
package ru.oblavan.core.region;

import ru.oblavan.core.GlobalSerializers;

public class ShortFlag extends DefaultFlag<Short> {

    static {
        GlobalSerializers.configure(builder -> builder.registerTypeAdapter(ShortFlag.class, FlagTypeAdapters.SHORT_ADAPTER));
    }

    public ShortFlag(String id, short value) {
        super(id, value);
    }

    public ShortFlag(String id) {
        this(id, (short) 0);
    }

    @Override
    public FlagTypeAdapter<Short> getTypeAdapter() {
        return FlagTypeAdapters.SHORT_ADAPTER;
    }

}
