// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayInCloseWindow, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * The player closed the window.
 */
public class PacketPlayInCloseWindow implements Packet<PacketListenerPlayIn> {

    private int id;

    public PacketPlayInCloseWindow() {
    }

    public PacketPlayInCloseWindow(int windowId) {
        this.id = windowId;
    }

    public int a() {
        return id;
    }

    @Override
    public void a(PacketListenerPlayIn listener) {
        listener.a(this);
    }
}
