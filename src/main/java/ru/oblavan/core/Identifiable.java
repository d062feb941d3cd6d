package ru.oblavan.core;

/**
 * The identifier type T is chosen by each implementing class.
 */
public interface Identifiable<T> {

    /**
     * @return an instance's ID as an object
     */
    T getId();
}
