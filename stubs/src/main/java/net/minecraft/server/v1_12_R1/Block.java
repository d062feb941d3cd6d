// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.Block, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.HashMap;
import java.util.Map;

/**
 * A kind of block, by its numeric id.
 */
public class Block {

    private final int id;
    private final String name;
    protected final BlockStateList blockStateList;

    protected Block(int id, String name) {
        this(id, name, new HashMap<>());
    }

    protected Block(int id, String name, Map<IBlockState<?>, Comparable<?>> defaults) {
        this.id = id;
        this.name = name;
        this.blockStateList = new BlockStateList(this, defaults);
    }

    /**
     * Null for an id no block has.
     */
    public static Block getById(int id) {
        return Blocks.byId(id);
    }

    public static int getId(Block block) {
        return block == null ? 0 : block.id;
    }

    public IBlockData getBlockData() {
        return blockStateList.getBlockData();
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + name + "}";
    }
}
