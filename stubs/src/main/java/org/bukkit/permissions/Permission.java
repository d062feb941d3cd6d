// Stand-in for the Bukkit API type org.bukkit.permissions.Permission, written from the plug-in's calls.
package org.bukkit.permissions;

public class Permission {

    private final String name;
    private final PermissionDefault defaultValue;

    public Permission(String name) {
        this(name, PermissionDefault.OP);
    }

    public Permission(String name, PermissionDefault defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public PermissionDefault getDefault() {
        return defaultValue;
    }
}
