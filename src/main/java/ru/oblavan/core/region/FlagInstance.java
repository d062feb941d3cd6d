/*
 * Factory that produces a new flag holding the given value.
 */
package ru.oblavan.core.region;

@FunctionalInterface
public interface FlagInstance<V> {

    Flag<V> newFlag(V value);

}
