// Stand-in for the Bukkit API type org.bukkit.permissions.ServerOperator, written from the plug-in's calls.
package org.bukkit.permissions;

public interface ServerOperator {

    boolean isOp();

    void setOp(boolean value);
}
