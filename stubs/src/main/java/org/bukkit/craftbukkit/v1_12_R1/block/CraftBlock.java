// Stand-in for the CraftBukkit type org.bukkit.craftbukkit.v1_12_R1.block.CraftBlock, written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.block;

import net.minecraft.server.v1_12_R1.BlockPosition;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_12_R1.util.CraftMagicNumbers;

/**
 * A block position of a world; reads and writes go to the world.
 */
public class CraftBlock implements Block {

    private final CraftWorld world;
    private final int x;
    private final int y;
    private final int z;

    /**
     * Takes the world directly in this stub, unlike CraftBukkit 1.12, whose CraftBlock is built
     * from its CraftChunk and gets its world from that chunk.
     */
    public CraftBlock(CraftWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    private BlockPosition getPosition() {
        return new BlockPosition(x, y, z);
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public Material getType() {
        return CraftMagicNumbers.getMaterial(world.getHandle().getType(getPosition()).getBlock());
    }

    @Override
    public void setType(Material type) {
        world.getHandle().setTypeAndData(getPosition(), CraftMagicNumbers.getBlock(type).getBlockData(), 3);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CraftBlock)) {
            return false;
        }
        CraftBlock other = (CraftBlock) o;
        return world == other.world && x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return (y << 24 ^ x ^ z) ^ world.hashCode();
    }

    @Override
    public String toString() {
        return "CraftBlock{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + ",type=" + getType() + "}";
    }
}
