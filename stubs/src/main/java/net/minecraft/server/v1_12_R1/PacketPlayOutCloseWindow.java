// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutCloseWindow, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutCloseWindow implements Packet<PacketListenerPlayOut> {

    private int a;

    public PacketPlayOutCloseWindow() {
    }

    public PacketPlayOutCloseWindow(int windowId) {
        this.a = windowId;
    }

    public int getWindowId() {
        return a;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
