package ru.oblavan.core.region;

import ru.oblavan.core.GlobalSerializers;

/**
 * <p>A plain flag: an id and a value of any type. The typed flags extend it with their own
 * adapter; this one is written with the CUSTOM adapter, which records the value's class.</p>
 */
public class DefaultFlag<V> implements Flag<V> {

    static {
        // Exact class only; each typed subclass registers its own adapter.
        GlobalSerializers.configure(builder -> builder.registerTypeAdapter(DefaultFlag.class, FlagTypeAdapters.CUSTOM_ADAPTER));
    }

    private final String id;
    private V value;

    public DefaultFlag(String id, V value) {
        this.id = id;
        this.value = value;
    }

    /**
     * The value starts as null.
     */
    public DefaultFlag(String id) {
        this(id, null);
    }

    public static BooleanFlag newBooleanFlag(String id, boolean value) {
        return new BooleanFlag(id, value);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public void setValue(V value) {
        this.value = value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public FlagTypeAdapter<V> getTypeAdapter() {
        return (FlagTypeAdapter<V>) FlagTypeAdapters.CUSTOM_ADAPTER;
    }

    /**
     * The copy shares the value instance.
     */
    @Override
    public Flag<V> copy() {
        return new DefaultFlag<>(id, value);
    }

}
