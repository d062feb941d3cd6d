/*
 * An int-valued flag defaulting to 0 that registers INT_ADAPTER for its own class with
 * GlobalSerializers when initialized and reports the same adapter, so it is stored with type
 * "INT".
 */
package ru.oblavan.core.region;

import ru.oblavan.core.GlobalSerializers;

public class IntFlag extends DefaultFlag<Integer> {

    static {
        GlobalSerializers.configure(builder -> builder.registerTypeAdapter(IntFlag.class, FlagTypeAdapters.INT_ADAPTER));
    }

    public IntFlag(String id, int value) {
        super(id, value);
    }

    public IntFlag(String id) {
        this(id, 0);
    }

    @Override
    public FlagTypeAdapter<Integer> getTypeAdapter() {
        return FlagTypeAdapters.INT_ADAPTER;
    }

}
