// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutSetSlot, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * One slot of a window changed.
 */
public class PacketPlayOutSetSlot implements Packet<PacketListenerPlayOut> {

    private int a;
    private int b;
    private ItemStack c;

    public PacketPlayOutSetSlot() {
    }

    public PacketPlayOutSetSlot(int windowId, int slot, ItemStack item) {
        this.a = windowId;
        this.b = slot;
        this.c = item;
    }

    public int getWindowId() {
        return a;
    }

    public int getSlot() {
        return b;
    }

    public ItemStack getItem() {
        return c;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
