// Stand-in for the CraftBukkit type org.bukkit.craftbukkit.v1_12_R1.util.CraftMagicNumbers, written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.util;

import net.minecraft.server.v1_12_R1.Block;
import net.minecraft.server.v1_12_R1.Blocks;
import net.minecraft.server.v1_12_R1.Item;

import org.bukkit.Material;

/**
 * Maps API materials to server blocks and items, by numeric id.
 */
public final class CraftMagicNumbers {

    private CraftMagicNumbers() {
    }

    /**
     * The server block of the block's material; air when the material is no block.
     */
    public static Block getBlock(org.bukkit.block.Block block) {
        return getBlock(block.getType());
    }

    public static Block getBlock(Material material) {
        Block block = material == null ? null : Block.getById(material.getId());
        return block == null ? Blocks.AIR : block;
    }

    public static Material getMaterial(Block block) {
        Material material = Material.getMaterial(Block.getId(block));
        return material == null ? Material.AIR : material;
    }

    public static Item getItem(Material material) {
        return material == null ? null : Item.getById(material.getId());
    }

    public static Material getMaterial(Item item) {
        Material material = Material.getMaterial(Item.getId(item));
        return material == null ? Material.AIR : material;
    }
}
