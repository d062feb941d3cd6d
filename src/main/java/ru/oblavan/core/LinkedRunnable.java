/*
 * A Runnable whose andThen returns a runnable that runs this one first, then the given one.
 */
package ru.oblavan.core;

@FunctionalInterface
public interface LinkedRunnable extends Runnable {

    default LinkedRunnable andThen(Runnable runnable) {
        return () -> {
            this.run();
            runnable.run();
        };
    }

}
