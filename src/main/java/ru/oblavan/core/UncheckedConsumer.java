/*
 * Lets a lambda that throws checked exceptions serve as a Consumer: accept calls
 * acceptExceptionally and rethrows any Throwable unchanged through rethrow$, with no wrapping. of
 * only gives a lambda this target type so it can be passed where a Consumer is expected.
 */
package ru.oblavan.core;

import java.util.function.Consumer;

@FunctionalInterface
public interface UncheckedConsumer<T> extends Consumer<T> {

    default void accept(T t) {
        try {
            acceptExceptionally(t);
        } catch (Throwable t1) {
            throw rethrow$(t1);
        }
    }

    void acceptExceptionally(T t) throws Exception;

    static <T> UncheckedConsumer<T> of(UncheckedConsumer<T> consumer) {
        return consumer;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime and the original throwable
        // propagates.
        throw (T) thrown;
    }

}
