/*
 * Lets a lambda that throws checked exceptions serve as a Supplier: get returns getExceptionally's
 * value and rethrows any Throwable unchanged through rethrow$, with no wrapping. of only gives a
 * lambda this target type where a Supplier is expected.
 */
package ru.oblavan.core;

import java.util.function.Supplier;

@FunctionalInterface
public interface UncheckedSupplier<V> extends Supplier<V> {

    default V get() {
        try {
            return getExceptionally();
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    V getExceptionally() throws Exception;

    static <V> UncheckedSupplier<V> of(UncheckedSupplier<V> supplier) {
        return supplier;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime and the original throwable
        // propagates.
        throw (T) thrown;
    }

}
