// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutChat, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

/**
 * A chat line, action-bar text or system message, as chat components.
 */
public class PacketPlayOutChat implements Packet<PacketListenerPlayOut> {

    public BaseComponent[] components;
    private ChatMessageType b;

    public PacketPlayOutChat() {
    }

    public PacketPlayOutChat(BaseComponent[] components, ChatMessageType type) {
        this.components = components;
        this.b = type;
    }

    public ChatMessageType getType() {
        return b;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
