// Stand-in for the Spigot type org.spigotmc.SpigotConfig, written from the plug-in's calls.
package org.spigotmc;

/**
 * Spigot settings. With lateBind the server binds its port only after plugins are enabled.
 */
public class SpigotConfig {

    public static boolean lateBind;
}
