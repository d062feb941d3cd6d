// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.NBTTagFloat, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

public class NBTTagFloat extends NBTBase {

    public float data;

    public NBTTagFloat(float data) {
        this.data = data;
    }

    @Override
    public byte getTypeId() {
        return 5;
    }

    @Override
    public NBTTagFloat clone() {
        return new NBTTagFloat(data);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagFloat && ((NBTTagFloat) o).data == data;
    }

    @Override
    public int hashCode() {
        // The real class XORs this value with the type id 5.
        return Float.hashCode(data);
    }

    @Override
    public String toString() {
        return data + "f";
    }
}
