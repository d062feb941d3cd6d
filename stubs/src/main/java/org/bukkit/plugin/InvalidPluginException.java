// Stand-in for the Bukkit API type org.bukkit.plugin.InvalidPluginException, written from the plug-in's calls.
package org.bukkit.plugin;

public class InvalidPluginException extends Exception {

    public InvalidPluginException(String message, Throwable cause) {
        super(message, cause);
    }
}
