// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayInChat, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

/**
 * A line the player typed: a chat message, or a command when it starts with "/".
 */
public class PacketPlayInChat implements Packet<PacketListenerPlayIn> {

    private String a;

    public PacketPlayInChat() {
    }

    public PacketPlayInChat(String message) {
        if (message.length() > 256) {
            message = message.substring(0, 256);
        }
        this.a = message;
    }

    public String a() {
        return a;
    }

    @Override
    public void a(PacketListenerPlayIn listener) {
        listener.a(this);
    }
}
