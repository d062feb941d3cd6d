// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutResourcePackSend, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * Asks the client to load the resource pack at the url; the hash identifies the pack.
 */
public class PacketPlayOutResourcePackSend implements Packet<PacketListenerPlayOut> {

    private String a;
    private String b;

    public PacketPlayOutResourcePackSend() {
    }

    public PacketPlayOutResourcePackSend(String url, String hash) {
        this.a = url;
        this.b = hash;
    }

    public String getUrl() {
        return a;
    }

    public String getHash() {
        return b;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
