// Stand-in for the Bukkit API type org.bukkit.plugin.InvalidDescriptionException, written from the plug-in's calls.
package org.bukkit.plugin;

public class InvalidDescriptionException extends Exception {

    public InvalidDescriptionException(Throwable cause, String message) {
        super(message, cause);
    }
}
