// Stand-in for the Bukkit API type org.bukkit.permissions.PermissibleBase, written from the plug-in's calls.
package org.bukkit.permissions;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Permission checks for one operator: explicitly set permissions first, then the permission's
 * default (op only, for a bare name).
 */
public class PermissibleBase implements Permissible {

    private final ServerOperator opable;
    private final Map<String, Boolean> permissions = new ConcurrentHashMap<>();

    public PermissibleBase(ServerOperator opable) {
        this.opable = opable;
    }

    @Override
    public boolean isOp() {
        return opable != null && opable.isOp();
    }

    @Override
    public void setOp(boolean value) {
        if (opable == null) {
            throw new UnsupportedOperationException("Cannot change op value as no ServerOperator is set");
        }
        opable.setOp(value);
    }

    @Override
    public boolean isPermissionSet(String name) {
        return permissions.containsKey(name.toLowerCase(Locale.ENGLISH));
    }

    @Override
    public boolean isPermissionSet(Permission perm) {
        return isPermissionSet(perm.getName());
    }

    @Override
    public boolean hasPermission(String inName) {
        Boolean value = permissions.get(inName.toLowerCase(Locale.ENGLISH));
        return value != null ? value : PermissionDefault.OP.getValue(isOp());
    }

    @Override
    public boolean hasPermission(Permission perm) {
        Boolean value = permissions.get(perm.getName().toLowerCase(Locale.ENGLISH));
        return value != null ? value : perm.getDefault().getValue(isOp());
    }

    /**
     * Sets a permission explicitly, as a permission attachment would.
     */
    public void setPermission(String name, boolean value) {
        permissions.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    public void unsetPermission(String name) {
        permissions.remove(name.toLowerCase(Locale.ENGLISH));
    }
}
