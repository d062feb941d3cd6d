// Stand-in for the Bukkit API type org.bukkit.permissions.Permissible, written from the plug-in's calls.
package org.bukkit.permissions;

public interface Permissible extends ServerOperator {

    boolean isPermissionSet(String name);

    boolean isPermissionSet(Permission perm);

    boolean hasPermission(String name);

    boolean hasPermission(Permission perm);
}
