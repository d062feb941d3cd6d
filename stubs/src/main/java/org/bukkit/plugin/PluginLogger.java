// Stand-in for the Bukkit API type org.bukkit.plugin.PluginLogger, written from the plug-in's calls.
package org.bukkit.plugin;

import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * A plugin's logger: records go to the server logger, prefixed with "[name] ".
 */
public class PluginLogger extends Logger {

    private final String prefix;

    public PluginLogger(Plugin context) {
        super(context.getClass().getCanonicalName(), null);
        this.prefix = "[" + context.getDescription().getName() + "] ";
        setParent(context.getServer().getLogger());
        setLevel(java.util.logging.Level.ALL);
    }

    @Override
    public void log(LogRecord record) {
        record.setMessage(prefix + record.getMessage());
        super.log(record);
    }
}
