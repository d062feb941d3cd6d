/*
 * A float-valued flag defaulting to 0.0F that registers FLOAT_ADAPTER for its own class with
 * GlobalSerializers when initialized and reports the same adapter, so it is stored with type
 * "FLOAT".
 */
package ru.oblavan.core.region;

import ru.oblavan.core.GlobalSerializers;

public class FloatFlag extends DefaultFlag<Float> {

    static {
        GlobalSerializers.configure(builder -> builder.registerTypeAdapter(FloatFlag.class, FlagTypeAdapters.FLOAT_ADAPTER));
    }

    public FloatFlag(String id, float value) {
        super(id, value);
    }

    public FloatFlag(String id) {
        this(id, 0.0F);
    }

    @Override
    public FlagTypeAdapter<Float> getTypeAdapter() {
        return FlagTypeAdapters.FLOAT_ADAPTER;
    }

}
