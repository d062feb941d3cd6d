// Stand-in for the Bukkit API type org.bukkit.plugin.IllegalPluginAccessException, written from the plug-in's calls.
package org.bukkit.plugin;

public class IllegalPluginAccessException extends RuntimeException {

    public IllegalPluginAccessException(String msg) {
        super(msg);
    }
}
