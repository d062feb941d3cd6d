/*
 * Builds iterators over a single value, over an array, endlessly over an Iterable, and over
 * nothing. The empty case uses one shared instance. The cycling iterator holds two iterators: the
 * one being drained and the one to switch to. It asks the Iterable for a fresh iterator whenever a
 * pass ends, so the elements repeat for as long as the Iterable is non-empty.
 */
package ru.oblavan.core.lib;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Optional;

public final class Iterators {

    private static final Iterator<?> EMPTY = new EmptyIterator<>();

    /**
     * Yields exactly one element, even a null one. A non-null Optional only marks the value as
     * pending, and nulling the field marks it as consumed.
     */
    public static <T> Iterator<T> forArray(final T t) {
        return new Iterator<T>() {

            private Optional<T> optional = Optional.ofNullable(t);

            @Override
            public boolean hasNext() {
                return optional != null;
            }

            @Override
            public T next() {
                if (optional == null) {
                    throw new NoSuchElementException();
                } else {
                    T value = optional.orElse(null);
                    optional = null;
                    return value;
                }
            }

        };
    }

    public static <T> Iterator<T> forArray(T... ts) {
        if (ts.length == 0) return empty();
        return new Iterator<T>() {

            private final boolean canRemove;

            {
                Class<?> clazz = ts.getClass().getComponentType();
                // Removal is allowed when the component type is an array or a reference type.
                canRemove = clazz.isArray() || !clazz.isPrimitive();
            }

            private int cursor;
            private final int len = ts.length;

            @Override
            public boolean hasNext() {
                return cursor < len;
            }

            @Override
            public T next() {
                return ts[cursor++];
            }

            @Override
            public void remove() {
                // The array keeps its length, so remove only nulls the slot and a later pass over
                // the same array sees null there.
                if (!canRemove) throw new UnsupportedOperationException(
                        "Cannot remove element from array: generic is not an array or it is a primitive");
                // clears the element last returned by next()
                else ts[cursor - 1] = null;
            }

        };
    }

    public static <T> Iterator<T> cycle(Collection<T> collection) {
        if (collection.isEmpty()) return empty();
        return cycle((Iterable<T>) collection);
    }

    public static <T> Iterator<T> cycle(Iterable<T> iterable) {
        return new Iterator<T>() {

            // root starts empty, so the first next switches to initialIterator.
            private Iterator<T> root = empty();
            private Iterator<T> initialIterator = iterable.iterator();

            @Override
            public boolean hasNext() {
                // When both iterators are spent, a fresh one is fetched, so hasNext reports
                // whether the Iterable has elements now; this keeps the cycle endless.
                if (!root.hasNext() && !initialIterator.hasNext()) initialIterator = iterable.iterator();
                return root.hasNext() || initialIterator.hasNext();
            }

            @Override
            public T next() {
                // Example with [a, b]. The first next switches root to initialIterator and returns
                // a, and the second returns b. The third finds both spent, fetches a fresh
                // iterator for both and returns a again. Only an empty Iterable reaches the throw.
                if (!root.hasNext()) {
                    root = initialIterator;
                    if (!root.hasNext()) root = initialIterator = iterable.iterator();
                    if (!root.hasNext()) throw new NoSuchElementException();
                }
                return root.next();
            }

            @Override
            public void remove() {
                // Removes through the iterator that returned the last element. Before any next,
                // root is the empty iterator, and its inherited default remove throws
                // UnsupportedOperationException.
                root.remove();
            }

        };
    }

    public static <T> Iterator<T> empty() {
        // One instance serves every element type because it never returns an element.
        return (Iterator<T>) EMPTY;
    }

    private Iterators() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    private static class EmptyIterator<T> implements Iterator<T> {

        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public T next() {
            throw new NoSuchElementException();
        }

    }

}
