// Stand-in for the Bukkit API type org.bukkit.event.HandlerList, written from the plug-in's calls.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/**
 * The handlers of one event class, kept in priority order (registration order within a
 * priority).
 */
public class HandlerList {

    private static final List<HandlerList> ALL_LISTS = new ArrayList<>();

    private final List<RegisteredListener> handlers = new ArrayList<>();
    private volatile RegisteredListener[] baked = new RegisteredListener[0];

    public HandlerList() {
        synchronized (ALL_LISTS) {
            ALL_LISTS.add(this);
        }
    }

    public synchronized void register(RegisteredListener listener) {
        if (handlers.contains(listener)) {
            throw new IllegalStateException("This listener is already registered to priority " + listener.getPriority());
        }
        handlers.add(listener);
        bake();
    }

    public synchronized void unregister(Listener listener) {
        if (handlers.removeIf(h -> h.getListener() == listener)) {
            bake();
        }
    }

    public synchronized void unregister(Plugin plugin) {
        if (handlers.removeIf(h -> h.getPlugin() == plugin)) {
            bake();
        }
    }

    private void bake() {
        List<RegisteredListener> sorted = new ArrayList<>(handlers);
        // A stable sort keeps the registration order within one priority.
        sorted.sort(Comparator.comparing(RegisteredListener::getPriority));
        baked = sorted.toArray(new RegisteredListener[0]);
    }

    /**
     * A snapshot in priority order, safe to iterate while handlers change.
     */
    public RegisteredListener[] getRegisteredListeners() {
        return baked;
    }

    /**
     * Removes the listener from every event's handler list.
     */
    public static void unregisterAll(Listener listener) {
        synchronized (ALL_LISTS) {
            for (HandlerList list : ALL_LISTS) {
                list.unregister(listener);
            }
        }
    }

    /**
     * Every handler list made so far.
     */
    public static List<HandlerList> getHandlerLists() {
        synchronized (ALL_LISTS) {
            return new ArrayList<>(ALL_LISTS);
        }
    }
}
