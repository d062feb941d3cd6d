// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutTabComplete, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * The completions for what the player is typing.
 */
public class PacketPlayOutTabComplete implements Packet<PacketListenerPlayOut> {

    private String[] a;

    public PacketPlayOutTabComplete() {
    }

    public PacketPlayOutTabComplete(String[] completions) {
        this.a = completions;
    }

    public String[] getCompletions() {
        return a;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
