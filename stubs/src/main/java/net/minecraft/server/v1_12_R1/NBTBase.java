// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.NBTBase, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * A named-binary-tag value. Type ids: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double,
 * 7 byte array, 8 string, 9 list, 10 compound, 11 int array, 12 long array.
 */
public abstract class NBTBase {

    public abstract byte getTypeId();

    /**
     * A deep copy.
     */
    @Override
    public abstract NBTBase clone();
}
