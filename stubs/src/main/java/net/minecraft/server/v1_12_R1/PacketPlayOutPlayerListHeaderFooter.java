// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayOutPlayerListHeaderFooter, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import net.md_5.bungee.api.chat.BaseComponent;

/**
 * The text above and below the player list.
 */
public class PacketPlayOutPlayerListHeaderFooter implements Packet<PacketListenerPlayOut> {

    public BaseComponent[] header;
    public BaseComponent[] footer;

    public PacketPlayOutPlayerListHeaderFooter() {
    }

    public PacketPlayOutPlayerListHeaderFooter(BaseComponent[] header, BaseComponent[] footer) {
        this.header = header;
        this.footer = footer;
    }

    @Override
    public void a(PacketListenerPlayOut listener) {
        listener.a(this);
    }
}
