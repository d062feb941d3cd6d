/*
 * A flag whose value is computed by the supplier on every read; setValue ignores its argument, so
 * the flag cannot be changed through the Flag interface.
 */
package ru.oblavan.core.region;

import java.util.function.Supplier;

public class DefaultSupplierFlag<V> extends DefaultFlag<V> {

    private final Supplier<V> supplier;

    public DefaultSupplierFlag(String id, Supplier<V> supplier) {
        super(id);
        this.supplier = supplier;
    }

    @Override
    public V getValue() {
        return this.supplier.get();
    }

    @Override
    public void setValue(V value) {
    }

}
