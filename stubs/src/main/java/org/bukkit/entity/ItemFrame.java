// Stand-in for the Bukkit API type org.bukkit.entity.ItemFrame, written from the plug-in's calls.
package org.bukkit.entity;

public interface ItemFrame extends Entity {
}
