// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.NBTTagLongArray, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.Arrays;

public class NBTTagLongArray extends NBTBase {

    public long[] b;

    public NBTTagLongArray(long[] data) {
        this.b = data;
    }

    @Override
    public byte getTypeId() {
        return 12;
    }

    @Override
    public NBTTagLongArray clone() {
        return new NBTTagLongArray(b.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagLongArray && Arrays.equals(((NBTTagLongArray) o).b, b);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(b);
    }

    @Override
    public String toString() {
        // Gives text like [L;[1, 2]] here, while the server's class prints [L;1L,2L].
        return "[L;" + Arrays.toString(b) + "]";
    }
}
