/*
 * Dispatches events to listeners keyed by an action of type E, in ascending priority order. Two
 * maps share the same Listener objects. byEventBaked holds every listener for each action and
 * serves post and postLazy. byHandle groups the listeners registered with a non-null handle, so
 * postTo can reach only that owner's listeners and unregisterAll can remove them together. A
 * listener that throws is logged and not rethrown, so later listeners still run. The logger must
 * therefore be set, through the constructor or setLogger, before any listener fails.
 */
package ru.oblavan.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class EventBus<E> {

    /**
     * Every registered listener for each action, sorted by priority with the lowest first.
     */
    private final Map<E, List<Listener>> byEventBaked = new ConcurrentHashMap<>();
    /**
     * The per-owner view: all of a handle's listeners, plus the same listeners split by action.
     */
    private final Map<Object, ListenerInfo<E>> byHandle = new ConcurrentHashMap<>();

    Logger logger;

    /**
     * Reaches only the listeners that were registered with this handle for this action, and
     * returns the event unchanged. Nothing runs if the handle or the action has no entry.
     */
    public <T> T postTo(Object handle, E action, T event) {
        ListenerInfo<E> info = byHandle.get(handle);
        if (info != null) {
            List<Listener> handlers = info.byAction.get(action);
            if (handlers != null) {
                for (int i = 0; i < handlers.size(); i++) {
                    Listener listener = handlers.get(i);
                    try {
                        //noinspection unchecked
                        listener.command.accept(event);
                    } catch (Throwable t) {
                        logger.log(Level.SEVERE, String.format("Listener %s failed to handle event", event), t);
                    }
                }
            }
        }
        return event;
    }

    public <T> T post(E action, T event) {
        List<Listener> handlers = byEventBaked.get(action);
        if (handlers != null) {
            for (int i = 0; i < handlers.size(); i++) {
                Listener listener = handlers.get(i);
                try {
                    //noinspection unchecked
                    listener.command.accept(event);
                } catch (Throwable t) {
                    logger.log(Level.SEVERE, String.format("Listener %s failed to handle event", event), t);
                }
            }
        }
        return event;
    }

    /**
     * The supplier runs only when the action has a handlers list, so no event is built when nobody
     * registered for it. In that case the method returns null.
     */
    public <T> T postLazy(E action, Supplier<T> supplier) {
        List<Listener> handlers = byEventBaked.get(action);
        T event = null;
        if (handlers != null) {
            event = supplier.get();
            for (int i = 0; i < handlers.size(); i++) {
                Listener listener = handlers.get(i);
                try {
                    //noinspection unchecked
                    listener.command.accept(event);
                } catch (Throwable t) {
                    logger.log(Level.SEVERE, String.format("Listener %s failed to handle event", event), t);
                }
            }
        }
        return event;
    }

    /**
     * Uses the event's exact runtime class as the key, so a listener registered for a superclass
     * or interface is not called.
     */
    @Deprecated
    public <T> T post(T event) {
        return this.post((E) event.getClass(), event);
    }

    /**
     * List.sort is stable, so listeners with equal priority keep their registration order. For
     * example, priorities 5, 1 and 5 registered in that order run as 1, then the first 5, then the
     * second 5.
     */
    public <T> void register(Object handle, E action, Consumer<T> listener, int priority) {
        Objects.requireNonNull(action, "action");
        Objects.requireNonNull(listener, "listener");

        Listener wrapped = new Listener((Consumer<Object>) listener, priority);

        List<Listener> list = byEventBaked.computeIfAbsent(action,
                k -> new ArrayList<>(2));
        list.add(wrapped);
        list.sort(Comparator.comparingInt(o -> o.priority));

        // Listeners with a null handle can be reached only through post and unregister, not
        // through postTo or unregisterAll.
        if (handle != null) {
            ListenerInfo<E> info = byHandle.computeIfAbsent(handle, __ ->
                    new ListenerInfo<>(new ArrayList<>(1), new HashMap<>(1, 1.0f)));

            // Collects the handle's wrappers across all actions, and unregisterAll later removes
            // them from the global lists.
            info.listeners.add(wrapped);
            List<Listener> own = info.byAction
                    .computeIfAbsent(action, __ -> new ArrayList<>(1));
            own.add(wrapped);
            own.sort(Comparator.comparingInt(o -> o.priority));
        }
    }

    @Deprecated
    @SuppressWarnings("unchecked")
    public <T> void register(Object handle, Class<T> action, Consumer<T> listener, int priority) {
        register(handle, (E) action, listener, priority);
    }

    @Deprecated
    public <T> void register(E action, Consumer<T> listener, int priority) {
        register(null, action, listener, priority);
    }

    @Deprecated
    public <T> void register(E action, Consumer<T> listener, byte priority) {
        register(null, action, listener, priority);
    }

    /**
     * Matches by identity of the consumer, so a new but equivalent lambda removes nothing, while
     * every registration of that same consumer for the action is removed. Only the global list
     * changes; the handle's own lists stay as they are, so postTo on that handle still reaches the
     * consumer.
     */
    public <T> void unregister(E action, Consumer<T> listener) {
        Objects.requireNonNull(action, "action");
        Objects.requireNonNull(listener, "listener");
        List<Listener> listeners = byEventBaked.get(action);
        if (listeners != null) {
            listeners.removeIf(o -> o.command == listener);
            listeners.sort(Comparator.comparingInt(o -> o.priority));
        }
    }

    /**
     * For each action the handle used, removeAll drops exactly its wrappers, because Listener
     * keeps identity equality. A list that ends up empty is removed from the map; otherwise it is
     * sorted again.
     */
    public void unregisterAll(Object handle) {
        ListenerInfo<E> removed = byHandle.remove(handle);
        if (removed != null) {
            List<Listener> listeners = removed.listeners;
            Map<E, List<Listener>> byEventBaked = this.byEventBaked;
            for (Map.Entry<E, List<Listener>> entry : removed.byAction.entrySet()) {
                E key = entry.getKey();
                List<Listener> _listeners = byEventBaked.get(key);
                if (_listeners.removeAll(listeners)) {
                    if (_listeners.isEmpty())
                        byEventBaked.remove(key);
                    else
                        _listeners.sort(Comparator.comparingInt(o -> o.priority));
                }
            }
        }
    }

    public EventBus(Logger logger) {
        this.logger = logger;
    }

    public EventBus() {
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * byAction holds the same wrappers as listeners, split by action, with each list sorted by
     * priority.
     */
    private static class ListenerInfo<E> {

        private final List<Listener> listeners;
        private final Map<E, List<Listener>> byAction;

        private ListenerInfo(List<Listener> listeners, Map<E, List<Listener>> byAction) {
            this.listeners = listeners;
            this.byAction = byAction;
        }

    }

    /**
     * Wraps a raw Consumer with its priority. Equality is identity, which removeAll in
     * unregisterAll relies on.
     */
    private static class Listener {

        private final Consumer command;
        private final int priority;

        private Listener(Consumer command, int priority) {
            this.command = command;
            this.priority = priority;
        }

    }

}
