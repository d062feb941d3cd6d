// Stand-in for the Bukkit API type org.bukkit.event.Event, written from the plug-in's calls.
package org.bukkit.event;

/**
 * Base of every event. Each concrete event class declares a static getHandlerList() returning the
 * same list as getHandlers().
 */
public abstract class Event {

    private final boolean async;

    public Event() {
        this(false);
    }

    public Event(boolean isAsync) {
        this.async = isAsync;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }

    public abstract HandlerList getHandlers();

    /**
     * True for events fired off the main thread.
     */
    public final boolean isAsynchronous() {
        return async;
    }

    public enum Result {
        DENY,
        DEFAULT,
        ALLOW
    }
}
