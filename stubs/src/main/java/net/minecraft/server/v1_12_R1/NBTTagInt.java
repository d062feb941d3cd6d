// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.NBTTagInt, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

public class NBTTagInt extends NBTBase {

    public int data;

    public NBTTagInt(int data) {
        this.data = data;
    }

    @Override
    public byte getTypeId() {
        return 3;
    }

    @Override
    public NBTTagInt clone() {
        return new NBTTagInt(data);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagInt && ((NBTTagInt) o).data == data;
    }

    @Override
    public int hashCode() {
        // The real class XORs this value with the type id 3.
        return Integer.hashCode(data);
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
