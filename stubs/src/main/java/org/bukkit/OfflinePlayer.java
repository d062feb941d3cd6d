// Stand-in for the Bukkit API type org.bukkit.OfflinePlayer, written from the plug-in's calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.permissions.ServerOperator;

public interface OfflinePlayer extends ServerOperator {

    String getName();

    UUID getUniqueId();

    boolean isOnline();
}
