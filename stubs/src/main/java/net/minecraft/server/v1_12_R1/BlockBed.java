// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.BlockBed, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.HashMap;
import java.util.Map;

/**
 * A bed half; FACING points from the foot to the head.
 */
public class BlockBed extends Block {

    public static final BlockStateDirection FACING = BlockStateDirection.of("facing", EnumDirection.NORTH, EnumDirection.SOUTH, EnumDirection.WEST, EnumDirection.EAST);

    public BlockBed() {
        super(26, "bed", defaults());
    }

    private static Map<IBlockState<?>, Comparable<?>> defaults() {
        Map<IBlockState<?>, Comparable<?>> defaults = new HashMap<>();
        defaults.put(FACING, EnumDirection.NORTH);
        return defaults;
    }
}
