/*
 * A double-valued flag defaulting to 0.0 that registers DOUBLE_ADAPTER for its own class with
 * GlobalSerializers when initialized and reports the same adapter, so it is stored with type
 * "DOUBLE".
 */
package ru.oblavan.core.region;

import ru.oblavan.core.GlobalSerializers;

public class DoubleFlag extends DefaultFlag<Double> {

    static {
        GlobalSerializers.configure(builder -> builder.registerTypeAdapter(DoubleFlag.class, FlagTypeAdapters.DOUBLE_ADAPTER));
    }

    public DoubleFlag(String id, double value) {
        super(id, value);
    }

    public DoubleFlag(String id) {
        this(id, 0.0D);
    }

    @Override
    public FlagTypeAdapter<Double> getTypeAdapter() {
        return FlagTypeAdapters.DOUBLE_ADAPTER;
    }

}
