/*
 * A long-valued flag defaulting to 0 that registers LONG_ADAPTER for its own class with
 * GlobalSerializers when initialized and reports the same adapter, so it is stored with type
 * "LONG".
 */
package ru.oblavan.core.region;

import ru.oblavan.core.GlobalSerializers;

public class LongFlag extends DefaultFlag<Long> {

    static {
        GlobalSerializers.configure(builder -> builder.registerTypeAdapter(LongFlag.class, FlagTypeAdapters.LONG_ADAPTER));
    }

    public LongFlag(String id, long value) {
        super(id, value);
    }

    public LongFlag(String id) {
        this(id, 0L);
    }

    @Override
    public FlagTypeAdapter<Long> getTypeAdapter() {
        return FlagTypeAdapters.LONG_ADAPTER;
    }

}
