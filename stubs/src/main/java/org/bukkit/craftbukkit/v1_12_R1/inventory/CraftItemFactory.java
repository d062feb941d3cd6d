// Stand-in for the CraftBukkit type org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemFactory, written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.meta.ItemMeta;

public final class CraftItemFactory implements ItemFactory {

    private static final CraftItemFactory instance = new CraftItemFactory();

    private CraftItemFactory() {
    }

    public static CraftItemFactory instance() {
        return instance;
    }

    @Override
    public ItemMeta getItemMeta(Material material) {
        // Always a plain meta here; CraftBukkit returns the meta kind the material needs, such as
        // skull or book meta.
        return material == null || material == Material.AIR ? null : new CraftMetaItem();
    }
}
