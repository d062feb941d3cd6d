// Stand-in for the Bukkit API type org.bukkit.plugin.java.JavaPluginLoader, written from the plug-in's calls.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Creates a plugin's main class from the server's own class loader (the plugin sits on the class
 * path), and switches it on and off.
 */
public final class JavaPluginLoader {

    private final Server server;

    public JavaPluginLoader(Server server) {
        this.server = server;
    }

    public Plugin loadPlugin(PluginDescriptionFile description) throws InvalidPluginException {
        JavaPlugin plugin;
        try {
            Class<?> main = Class.forName(description.getMain(), true, JavaPluginLoader.class.getClassLoader());
            plugin = main.asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException ex) {
            throw new InvalidPluginException("Cannot find main class `" + description.getMain() + "'", ex);
        } catch (ClassCastException ex) {
            throw new InvalidPluginException("main class `" + description.getMain() + "' does not extend JavaPlugin", ex);
        } catch (ReflectiveOperationException | LinkageError ex) {
            throw new InvalidPluginException("Abnormal plugin type", ex);
        }
        plugin.init(server, description);
        return plugin;
    }

    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
    }
}
