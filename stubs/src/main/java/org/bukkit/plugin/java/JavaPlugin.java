// Stand-in for the Bukkit API type org.bukkit.plugin.java.JavaPlugin, written from the plug-in's calls.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLogger;

/**
 * Base of a plugin's main class. The loader sets the server and description right after the
 * no-argument constructor has run.
 */
public abstract class JavaPlugin implements Plugin {

    private boolean isEnabled;
    private Server server;
    private PluginDescriptionFile description;
    private Logger logger;

    public JavaPlugin() {
    }

    final void init(Server server, PluginDescriptionFile description) {
        this.server = server;
        this.description = description;
        this.logger = new PluginLogger(this);
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public final Server getServer() {
        return server;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public final boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Flips the state first, then calls onEnable or onDisable.
     */
    protected final void setEnabled(boolean enabled) {
        if (isEnabled != enabled) {
            isEnabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public String toString() {
        return description.getFullName();
    }
}
