// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayInWindowClick, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * A left click on a raw slot of an open window (-999 is outside the window), or a drag of the
 * cursor over raw slots.
 */
public class PacketPlayInWindowClick implements Packet<PacketListenerPlayIn> {

    private int a;
    private int slot;
    private int[] drag;

    public PacketPlayInWindowClick() {
    }

    public PacketPlayInWindowClick(int windowId, int slot) {
        this.a = windowId;
        this.slot = slot;
    }

    public PacketPlayInWindowClick(int windowId, int[] drag) {
        this.a = windowId;
        this.drag = drag;
    }

    public int a() {
        return a;
    }

    public int b() {
        return slot;
    }

    public int[] c() {
        return drag;
    }

    @Override
    public void a(PacketListenerPlayIn listener) {
        listener.a(this);
    }
}
