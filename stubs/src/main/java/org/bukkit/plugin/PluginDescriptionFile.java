// Stand-in for the Bukkit API type org.bukkit.plugin.PluginDescriptionFile, written from the plug-in's calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * The name, main class and version a plugin.yml gives.
 */
public final class PluginDescriptionFile {

    private final String name;
    private final String main;
    private final String version;

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
    }

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Map<?, ?> map;
        try {
            map = new Yaml().load(stream);
        } catch (RuntimeException ex) {
            throw new InvalidDescriptionException(ex, "Invalid plugin.yml");
        }
        if (map == null || map.get("name") == null || map.get("main") == null || map.get("version") == null) {
            throw new InvalidDescriptionException(null, "plugin.yml needs name, main and version");
        }
        // Takes the name as given; Bukkit rejects names with characters other than letters,
        // digits, spaces, underscores, dots and hyphens, and turns spaces into underscores.
        this.name = map.get("name").toString();
        this.main = map.get("main").toString();
        this.version = map.get("version").toString();
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    public String getFullName() {
        return name + " v" + version;
    }
}
