// Stand-in for the Bukkit API type org.bukkit.event.EventException, written from the plug-in's calls.
package org.bukkit.event;

public class EventException extends Exception {

    public EventException(Throwable cause) {
        super(cause);
    }

    public EventException(Throwable cause, String message) {
        super(message, cause);
    }
}
