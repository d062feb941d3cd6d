/*
 * Lets a lambda that throws checked exceptions serve as a BiConsumer: accept calls
 * acceptExceptionally and rethrows any Throwable unchanged through rethrow$, with no wrapping. of
 * only gives a lambda this target type so it can be passed where a BiConsumer is expected.
 */
package ru.oblavan.core;

import java.util.function.BiConsumer;

@FunctionalInterface
public interface UncheckedBiConsumer<T, U> extends BiConsumer<T, U> {

    default void accept(T t, U u) {
        try {
            acceptExceptionally(t, u);
        } catch (Throwable t1) {
            throw rethrow$(t1);
        }
    }

    void acceptExceptionally(T t, U u) throws Exception;

    static <T, U> UncheckedBiConsumer<T, U> of(UncheckedBiConsumer<T, U> consumer) {
        return consumer;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime and the original throwable,
        // checked or not, propagates.
        throw (T) thrown;
    }

}
