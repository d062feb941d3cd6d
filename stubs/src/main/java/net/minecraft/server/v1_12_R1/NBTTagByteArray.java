// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.NBTTagByteArray, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

public class NBTTagByteArray extends NBTBase {

    public byte[] data;

    public NBTTagByteArray(byte[] data) {
        this.data = data;
    }

    @Override
    public byte getTypeId() {
        return 7;
    }

    @Override
    public NBTTagByteArray clone() {
        return new NBTTagByteArray(data.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagByteArray && java.util.Arrays.equals(((NBTTagByteArray) o).data, data);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        // The real class prints [B;1B,2B] here, not [B;[1, 2]].
        return "[B;" + java.util.Arrays.toString(data) + "]";
    }
}
