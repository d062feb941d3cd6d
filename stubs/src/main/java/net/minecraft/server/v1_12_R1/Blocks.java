// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.Blocks, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.HashMap;
import java.util.Map;

/**
 * Only these seven blocks exist in this stub, unlike the server, which defines every block of the
 * game.
 */
public class Blocks {

    private static final Map<Integer, Block> BY_ID = new HashMap<>();

    public static final Block AIR = register(new Block(0, "air"));
    public static final Block STONE = register(new Block(1, "stone"));
    public static final Block BED = register(new BlockBed());
    public static final Block CHEST = register(new Block(54, "chest"));
    public static final Block STAINED_GLASS = register(new Block(95, "stained_glass"));
    public static final Block STAINED_HARDENED_CLAY = register(new Block(159, "stained_hardened_clay"));
    public static final Block BARRIER = register(new Block(166, "barrier"));

    private static Block register(Block block) {
        BY_ID.put(Block.getId(block), block);
        return block;
    }

    static Block byId(int id) {
        return BY_ID.get(id);
    }
}
