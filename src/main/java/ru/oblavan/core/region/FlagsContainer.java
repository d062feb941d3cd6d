/*
 * Operations to add, remove, look up, list and clear flags keyed by their string id.
 */
package ru.oblavan.core.region;

import java.util.Collection;

public interface FlagsContainer {

    boolean addFlag(Flag<?> flag);

    boolean removeFlag(Flag<?> flag);

    <V> Flag<V> removeFlag(String id);

    <V> Flag<V> getFlag(String id);

    Collection<Flag<?>> getAllFlags();

    Collection<Flag<?>> clearFlags();

}
