// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.NBTTagByte, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

public class NBTTagByte extends NBTBase {

    public byte data;

    public NBTTagByte(byte data) {
        this.data = data;
    }

    @Override
    public byte getTypeId() {
        return 1;
    }

    @Override
    public NBTTagByte clone() {
        return new NBTTagByte(data);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagByte && ((NBTTagByte) o).data == data;
    }

    @Override
    public int hashCode() {
        // The real class XORs this value with the type id 1.
        return Byte.hashCode(data);
    }

    @Override
    public String toString() {
        return data + "b";
    }
}
