// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.NBTTagDouble, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

public class NBTTagDouble extends NBTBase {

    public double data;

    public NBTTagDouble(double data) {
        this.data = data;
    }

    @Override
    public byte getTypeId() {
        return 6;
    }

    @Override
    public NBTTagDouble clone() {
        return new NBTTagDouble(data);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagDouble && ((NBTTagDouble) o).data == data;
    }

    @Override
    public int hashCode() {
        // The real class XORs this value with the type id 6.
        return Double.hashCode(data);
    }

    @Override
    public String toString() {
        return data + "d";
    }
}
