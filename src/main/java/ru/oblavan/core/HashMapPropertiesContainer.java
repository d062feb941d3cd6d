/*
 * Stores properties in a map and casts each value read to the type the caller expects.
 */
package ru.oblavan.core;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class HashMapPropertiesContainer implements IPropertiesContainer {

    private final Map<Object, Object> properties;

    /**
     * The given map is used directly, not copied, so changes through either reference are shared.
     */
    public HashMapPropertiesContainer(Map<Object, Object> properties) {
        this.properties = properties;
    }

    public HashMapPropertiesContainer() {
        this(new HashMap<>(4));
    }

    @Override
    public boolean isPresent(Object key) {
        return properties.containsKey(key);
    }

    @Override
    public HashMapPropertiesContainer setProperty(Object key, Object value) {
        properties.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T property(Object key) {
        return (T) properties.get(key);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T property(Object key, T defaultValue) {
        // A key mapped to null counts as present for isPresent but still returns the default here;
        // a value of the wrong type fails with ClassCastException where the caller uses it.
        T t = (T) properties.get(key);
        return t != null ? t : defaultValue;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T property(Object key, Supplier<T> defaultValue) {
        T t = (T) properties.get(key);
        // The supplier is called only when the stored value is null or absent.
        return t != null ? t : defaultValue.get();
    }
}
