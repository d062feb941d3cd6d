// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayInWindowClick, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * A left click on a raw slot of an open window (-999 is outside the window).
 */
public class PacketPlayInWindowClick implements Packet<PacketListenerPlayIn> {

    private int a;
    private int slot;

    public PacketPlayInWindowClick() {
    }

    public PacketPlayInWindowClick(int windowId, int slot) {
        this.a = windowId;
        this.slot = slot;
    }

    public int a() {
        return a;
    }

    public int b() {
        return slot;
    }

    @Override
    public void a(PacketListenerPlayIn listener) {
        listener.a(this);
    }
}
