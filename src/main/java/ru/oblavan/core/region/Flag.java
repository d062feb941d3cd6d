/*
 * Contract for a copyable flag identified by a string id, with a readable, settable value and its
 * JSON adapter.
 */
package ru.oblavan.core.region;

import ru.oblavan.core.Copyable;
import ru.oblavan.core.Identifiable;

public interface Flag<V> extends Copyable<Flag<V>>, Identifiable<String> {

    V getValue();

    void setValue(V value);

    FlagTypeAdapter<V> getTypeAdapter();

}
