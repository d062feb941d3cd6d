// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.NBTTagString, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

public class NBTTagString extends NBTBase {

    public String data;

    public NBTTagString(String data) {
        // Null is kept here, while the server's constructor rejects it with NullPointerException.
        this.data = data;
    }

    @Override
    public byte getTypeId() {
        return 8;
    }

    @Override
    public NBTTagString clone() {
        return new NBTTagString(data);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagString && data.equals(((NBTTagString) o).data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return "\"" + data.replace("\"", "\\\"") + "\"";
    }
}
