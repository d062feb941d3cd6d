package ru.oblavan.core;

/**
 * Marks objects that can be self-copied via {@link #copy()}
 *
 * @param <SELF> self-referencing type, just pass the same type you use to inherit from this interface
 */
public interface Copyable<SELF extends Copyable> {

    /**
     * Creates a copy of this object
     *
     * @return object copy
     */
    SELF copy();

}
