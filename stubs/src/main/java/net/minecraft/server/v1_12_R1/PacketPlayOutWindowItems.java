// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutWindowItems, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole contents of a window, by slot.
 */
public class PacketPlayOutWindowItems implements Packet<PacketListenerPlayOut> {

    private int a;
    private List<ItemStack> b;

    public PacketPlayOutWindowItems() {
    }

    public PacketPlayOutWindowItems(int windowId, List<ItemStack> items) {
        this.a = windowId;
        this.b = new ArrayList<>(items);
    }

    public int getWindowId() {
        return a;
    }

    public List<ItemStack> getItems() {
        return b;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
