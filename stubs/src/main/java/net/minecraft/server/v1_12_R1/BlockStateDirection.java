// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.BlockStateDirection, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.Arrays;
import java.util.Collection;

/**
 * A facing property.
 */
public class BlockStateDirection implements IBlockState<EnumDirection> {

    private final String name;
    private final Collection<EnumDirection> values;

    /**
     * Properties are matched by identity in this stub, since equals is not overridden; in the
     * server, two direction properties with the same name and values are equal.
     */
    protected BlockStateDirection(String name, Collection<EnumDirection> values) {
        this.name = name;
        this.values = values;
    }

    public static BlockStateDirection of(String name, EnumDirection... values) {
        return new BlockStateDirection(name, Arrays.asList(values));
    }

    @Override
    public String a() {
        return name;
    }

    @Override
    public Collection<EnumDirection> c() {
        return values;
    }

    @Override
    public Class<EnumDirection> b() {
        return EnumDirection.class;
    }

    @Override
    public String toString() {
        return name;
    }
}
