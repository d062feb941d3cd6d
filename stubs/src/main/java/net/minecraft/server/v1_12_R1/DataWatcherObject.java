// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.DataWatcherObject, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * A key of entity data: its index and serializer.
 */
public class DataWatcherObject<T> {

    private final int a;
    private final DataWatcherSerializer<T> b;

    public DataWatcherObject(int index, DataWatcherSerializer<T> serializer) {
        this.a = index;
        this.b = serializer;
    }

    public int a() {
        return a;
    }

    public DataWatcherSerializer<T> b() {
        return b;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataWatcherObject && ((DataWatcherObject<?>) o).a == a;
    }

    @Override
    public int hashCode() {
        return a;
    }
}
