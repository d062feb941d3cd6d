// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutKickDisconnect, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * The reason the server closes the connection; sent just before it does.
 */
public class PacketPlayOutKickDisconnect implements Packet<PacketListenerPlayOut> {

    private IChatBaseComponent a;

    public PacketPlayOutKickDisconnect() {
    }

    public PacketPlayOutKickDisconnect(IChatBaseComponent reason) {
        this.a = reason;
    }

    public IChatBaseComponent getReason() {
        return a;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
