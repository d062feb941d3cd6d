/*
 * Lets a lambda that throws checked exceptions serve as a Function: apply returns
 * applyExceptionally's result and rethrows any Throwable unchanged through rethrow$, with no
 * wrapping. of only gives a lambda this target type where a Function is expected.
 */
package ru.oblavan.core;

import java.util.function.Function;

@FunctionalInterface
public interface UncheckedFunction<T, R> extends Function<T, R> {

    default R apply(T t) {
        try {
            return applyExceptionally(t);
        } catch (Throwable t1) {
            throw rethrow$(t1);
        }
    }

    R applyExceptionally(T t) throws Exception;

    static <T, R> UncheckedFunction<T, R> of(UncheckedFunction<T, R> function) {
        return function;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime and the original throwable
        // propagates.
        throw (T) thrown;
    }

}
