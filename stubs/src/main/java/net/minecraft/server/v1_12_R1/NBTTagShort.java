// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.NBTTagShort, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * Holds one short as a tag of type id 2, which prints as the number followed by s.
 */
public class NBTTagShort extends NBTBase {

    public short data;

    public NBTTagShort(short data) {
        this.data = data;
    }

    @Override
    public byte getTypeId() {
        return 2;
    }

    @Override
    public NBTTagShort clone() {
        return new NBTTagShort(data);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagShort && ((NBTTagShort) o).data == data;
    }

    @Override
    public int hashCode() {
        return Short.hashCode(data);
    }

    @Override
    public String toString() {
        return data + "s";
    }
}
