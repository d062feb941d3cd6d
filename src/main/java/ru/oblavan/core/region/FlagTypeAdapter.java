/*
 * Adapter type for reading and writing Flag<V> values as JSON.
 */
package ru.oblavan.core.region;

import ru.oblavan.core.TypeAdapter;

public interface FlagTypeAdapter<V> extends TypeAdapter<Flag<V>> {
}
