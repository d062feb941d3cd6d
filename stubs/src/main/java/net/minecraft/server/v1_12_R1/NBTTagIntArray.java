// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.NBTTagIntArray, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

public class NBTTagIntArray extends NBTBase {

    public int[] data;

    public NBTTagIntArray(int[] data) {
        this.data = data;
    }

    @Override
    public byte getTypeId() {
        return 11;
    }

    @Override
    public NBTTagIntArray clone() {
        return new NBTTagIntArray(data.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagIntArray && java.util.Arrays.equals(((NBTTagIntArray) o).data, data);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        // The real class prints [I;1,2] here, not [I;[1, 2]].
        return "[I;" + java.util.Arrays.toString(data) + "]";
    }
}
