/*
 * Predicate over command sources, with shared always-true and always-false instances and
 * combinators whose results short-circuit.
 */
package com.mojang.brigadier;

import java.util.function.Predicate;

@FunctionalInterface
public interface Visibility<S> extends Predicate<S> {
    Visibility<?> TRUE = it -> true;
    Visibility<?> FALSE = it -> false;
    int AND = 0;
    int OR = 1;

    default Visibility<S> and(Visibility<S> other) {
        // The other visibility is tested only when this one passes; in or below, only when this
        // one fails.
        return it -> /*lazy*/test(it) && other.test(it);
    }

    default Visibility<S> or(Visibility<S> other) {
        return it -> /*lazy*/test(it) || other.test(it);
    }

    @SuppressWarnings("unchecked")
    static <S> Visibility<S> alwaysTrue() {
        // The shared lambda ignores its argument, so one instance serves any source type.
        return (Visibility<S>) TRUE;
    }

    @SuppressWarnings("unchecked")
    static <S> Visibility<S> alwaysFalse() {
        return (Visibility<S>) FALSE;
    }
}
