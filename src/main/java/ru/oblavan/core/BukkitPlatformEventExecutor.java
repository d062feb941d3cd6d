/*
 * Adapts Bukkit's plugin manager to the platform event executor, registering a filtered, typed
 * callback under one plugin and returning the listener handle it is attached to.
 */
package ru.oblavan.core;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public final class BukkitPlatformEventExecutor implements IPlatformEventExecutor<Event, EventPriority, Listener> {

    private final Plugin plugin;

    @Override
    public <T extends Event> Listener registerListener(Predicate<Event> filter, Class<T> eventClass, Listener handle, Consumer<T> listener, EventPriority priority, boolean ignoreCancelled) {
        Objects.requireNonNull(filter, "filter");
        Objects.requireNonNull(eventClass, "eventClass");
        Objects.requireNonNull(listener, "listener");
        Objects.requireNonNull(priority, "priority");
        // With no handle supplied, a fresh empty listener is created, so each such call gets its
        // own distinct handle.
        if (handle == null) handle = new Listener() {
        };
        this.plugin.getServer().getPluginManager().registerEvent(eventClass, handle, priority, (__, event) -> {
            // The filter sees the raw event first; the unchecked cast and callback run only when
            // it passes.
            if (filter.test(event)) listener.accept((T) event);
        }, plugin, ignoreCancelled);
        return handle;
    }

}
