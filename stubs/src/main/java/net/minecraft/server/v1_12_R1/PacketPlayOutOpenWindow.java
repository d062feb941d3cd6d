// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutOpenWindow, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * Opens a window: its id, kind (e.g. "minecraft:chest"), title and number of slots.
 */
public class PacketPlayOutOpenWindow implements Packet<PacketListenerPlayOut> {

    private int a;
    private String b;
    private IChatBaseComponent c;
    private int d;

    public PacketPlayOutOpenWindow() {
    }

    public PacketPlayOutOpenWindow(int windowId, String type, IChatBaseComponent title, int slots) {
        this.a = windowId;
        this.b = type;
        this.c = title;
        this.d = slots;
    }

    public int getWindowId() {
        return a;
    }

    public String getType() {
        return b;
    }

    public IChatBaseComponent getTitle() {
        return c;
    }

    public int getSlots() {
        return d;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
