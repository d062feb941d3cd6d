/*
 * A read-only boolean flag computed from its supplier on every read; setValue does nothing and
 * copy returns this same instance, since it holds no value of its own.
 */
package ru.oblavan.core.region;

import java.util.function.BooleanSupplier;

public class BooleanSupplierFlag extends BooleanFlag {

    private final BooleanSupplier supplier;

    public BooleanSupplierFlag(String id, BooleanSupplier supplier) {
        super(id);
        this.supplier = supplier;
    }

    @Override
    public Boolean getValue() {
        return supplier.getAsBoolean();
    }

    @Override
    public void setValue(Boolean ignored) {
    }

    @Override
    public BooleanSupplierFlag copy() {
        return this;
    }

}
