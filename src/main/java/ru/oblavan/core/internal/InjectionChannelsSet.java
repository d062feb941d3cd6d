package ru.oblavan.core.internal;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

/**
 * Stands in for a player's set of registered plugin channels, so that every channel counts as
 * registered: contains is always true, while add and remove change nothing and report no change
 * (so no register or unregister event fires). It is empty when iterated.
 */
public final class InjectionChannelsSet extends AbstractSet<String> {

    public static final InjectionChannelsSet INSTANCE = new InjectionChannelsSet();

    @Override
    public boolean contains(Object o) {
        return true;
    }

    @Override
    public boolean add(String s) {
        return false;
    }

    @Override
    public boolean remove(Object o) {
        return false;
    }

    @Override
    public Iterator<String> iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public int size() {
        return 0;
    }

    private InjectionChannelsSet() {
    }

}
