// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.DataWatcherSerializer, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * How values of one type of entity data are written, read and copied.
 */
public interface DataWatcherSerializer<T> {

    void a(PacketDataSerializer buf, T value);

    T a(PacketDataSerializer buf);

    DataWatcherObject<T> a(int id);

    T a(T value);
}
