// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.NBTTagLong, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

public class NBTTagLong extends NBTBase {

    public long data;

    public NBTTagLong(long data) {
        this.data = data;
    }

    @Override
    public byte getTypeId() {
        return 4;
    }

    @Override
    public NBTTagLong clone() {
        return new NBTTagLong(data);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagLong && ((NBTTagLong) o).data == data;
    }

    @Override
    public int hashCode() {
        // The real class XORs this value with the type id 4.
        return Long.hashCode(data);
    }

    @Override
    public String toString() {
        return data + "L";
    }
}
