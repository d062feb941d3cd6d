// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.BlockBed, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A bed half; FACING points from the foot to the head.
 */
public class BlockBed extends Block {

    public static final BlockStateDirection FACING = BlockStateDirection.of("facing", EnumDirection.NORTH, EnumDirection.SOUTH, EnumDirection.WEST, EnumDirection.EAST);

    public static final IBlockState<EnumBedPart> PART = new IBlockState<EnumBedPart>() {
        @Override
        public String a() {
            return "part";
        }

        @Override
        public Collection<EnumBedPart> c() {
            return Arrays.asList(EnumBedPart.values());
        }

        @Override
        public Class<EnumBedPart> b() {
            return EnumBedPart.class;
        }

        @Override
        public String toString() {
            return "part";
        }
    };

    public BlockBed() {
        super(26, "bed", defaults());
    }

    /**
     * This stub's bed has only facing and part, while the 1.12 server bed also has an occupied
     * property that defaults to false.
     */
    private static Map<IBlockState<?>, Comparable<?>> defaults() {
        Map<IBlockState<?>, Comparable<?>> defaults = new HashMap<>();
        defaults.put(FACING, EnumDirection.NORTH);
        defaults.put(PART, EnumBedPart.FOOT);
        return defaults;
    }

    public enum EnumBedPart {
        HEAD, FOOT
    }
}
