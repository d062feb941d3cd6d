/*
 * Dispatches events to listeners registered per exact event class, in ascending priority order,
 * and tracks listeners by an owner handle so they can be removed together. register adds a wrapper
 * to the list for its class and re-sorts that list; for a non-null handle it also records the
 * wrapper under that handle. post runs each listener for the event's runtime class, catching and
 * logging failures. unregister and unregisterAll remove wrappers and keep the lists sorted.
 */
package ru.oblavan.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class EventBus {

    /**
     * Lookup uses the event's runtime class exactly, so a listener for a superclass or interface
     * is not called for a subclass event.
     */
    private final Map<Class<?>, List<Listener>> byEventBaked = new ConcurrentHashMap<>();
    private final Map<Object, Set<Listener>> byHandle = new ConcurrentHashMap<>();
    /**
     * Set by CoreApi.init before it first posts; used to report listener failures.
     */
    Logger logger;

    public <T> T post(T event) {
        List<Listener> handlers = byEventBaked.get(event.getClass());
        if (handlers == null) return event; // No handlers
        // Each listener runs in its own try, so one failure does not stop the rest; the same event
        // is returned so callers can read what listeners changed.
        for (int i = 0; i < handlers.size(); i++) {
            Listener listener = handlers.get(i);
            try {
                //noinspection unchecked
                listener.command.accept(event);
            } catch (Throwable t) {
                logger.log(Level.SEVERE, String.format("Listener %s failed to handle event", event), t);
            }
        }
        return event;
    }

    public <T> void register(Object handle, Class<T> action, Consumer<T> listener, int priority) {
        Objects.requireNonNull(action, "action");
        Objects.requireNonNull(listener, "listener");
        Listener wrapped = new Listener(listener, priority);
        List<Listener> list = byEventBaked.computeIfAbsent(action, key -> new ArrayList<>(2));
        list.add(wrapped);
        // List.sort is stable, so lower priority values run first and equal priorities keep
        // registration order: priorities 5, -1, 5 run as -1, then both 5s in the order they were
        // added.
        list.sort(Comparator.comparingInt(other -> other.priority));
        // With a null handle, the listener can be removed only through unregister.
        if (handle != null) {
            byHandle.computeIfAbsent(handle, key -> new HashSet<>(2)).add(wrapped);
        }
    }

    /**
     * @deprecated Use appropriate method with handle parameter. Handle is an object that does hold this listener.
     */
    @Deprecated
    public <T> void register(Class<T> action, Consumer<T> listener, int priority) {
        register(null, action, listener, priority);
    }

    /**
     * @deprecated Use appropriate method with handle parameter. Handle is an object that does hold this listener.
     */
    @Deprecated
    public <T> void register(Class<T> action, Consumer<T> listener, byte priority) {
        register(null, action, listener, priority);
    }

    public <T> void unregister(Class<T> action, Consumer<T> listener) {
        Objects.requireNonNull(action, "action");
        Objects.requireNonNull(listener, "listener");
        List<Listener> listeners = byEventBaked.get(action);
        if (listeners != null) {
            // Matches the consumer by identity and removes every registration of that exact
            // instance for this class; an equal but separate lambda does not match.
            listeners.removeIf(registered -> registered.command == listener);
            listeners.sort(Comparator.comparingInt(other -> other.priority));
        }
    }

    public void unregisterAll(Object handle) {
        Set<Listener> removed = byHandle.remove(handle);
        if (removed == null || removed.isEmpty()) return; // No listeners with this handle
        byEventBaked.values().forEach(list -> {
            // Listener has no equals override, so only the wrappers recorded for this handle are
            // removed.
            if (list.removeAll(removed)) {
                list.sort(Comparator.comparingInt(o -> o.priority));
            }
        });
    }

    public EventBus(Logger logger) {
        this.logger = logger;
    }

    public EventBus() {
    }

    private static class Listener {
        /**
         * Raw type, so post can pass an event of any class.
         */
        private final Consumer command;
        private final int priority;

        private Listener(Consumer command, int priority) {
            this.command = command;
            this.priority = priority;
        }
    }
}
