package ru.oblavan.core;

import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * This class implement an event bus bridge into platform's
 */
public interface IPlatformEventExecutor<E, O, L> {

    /**
     * Registers a listener.
     *
     * @param filter a filter for incoming events
     * @param eventClass an event's class. Similar to the first param, but test is a pure instanceof invocation
     * @param handle an object that does hold this listener
     * @param listener the lambda that will be called when filter and event pass all tests
     * @param priority priority at which the event is executed relative to other handlers
     * @param ignoreCancelled true if handler should receive the event even if it was previously cancelled
     */
    <T extends E> L registerListener(Predicate<E> filter, Class<T> eventClass, L handle, Consumer<T> listener, O priority, boolean ignoreCancelled);

    /**
     * The filter uses isInstance, so events of subclasses of eventClass also reach the listener.
     * All other arguments pass through unchanged.
     */
    default <T extends E> L registerListener(Class<T> eventClass, L handle, Consumer<T> listener, O priority, boolean ignoreCancelled) {
        return registerListener((e) -> eventClass.isInstance(e), eventClass, handle, listener, priority, ignoreCancelled);
    }
}
