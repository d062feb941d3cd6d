// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.IBlockData, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * A block with values for its properties.
 */
public interface IBlockData {

    Block getBlock();

    <T extends Comparable<T>> T get(IBlockState<T> state);

    <T extends Comparable<T>, V extends T> IBlockData set(IBlockState<T> state, V value);
}
