// Stand-in for the Bukkit API type org.bukkit.configuration.serialization.ConfigurationSerializable, written from the plug-in's calls.
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {

    Map<String, Object> serialize();
}
