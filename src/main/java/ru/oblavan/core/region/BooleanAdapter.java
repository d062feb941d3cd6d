/*
 * A boolean flag defaulting to false whose serializer is the shared boolean adapter from
 * getTypeAdapter.
 */
package ru.oblavan.core.region;

public class BooleanAdapter extends DefaultFlag<Boolean> {

    public BooleanAdapter(String id, boolean value) {
        super(id, value);
    }

    public BooleanAdapter(String id) {
        this(id, false);
    }

    @Override
    public FlagTypeAdapter<Boolean> getTypeAdapter() {
        return FlagTypeAdapters.BOOLEAN_ADAPTER;
    }

}
