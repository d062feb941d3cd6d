// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.IBlockState, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.Collection;

/**
 * A property of a block state, such as a bed's facing.
 */
public interface IBlockState<T extends Comparable<T>> {

    String a();

    Collection<T> c();

    Class<T> b();
}
