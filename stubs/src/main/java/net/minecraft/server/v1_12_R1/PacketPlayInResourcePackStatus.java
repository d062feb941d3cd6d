// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PacketPlayInResourcePackStatus, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import org.bukkit.event.player.PlayerResourcePackStatusEvent;

/**
 * The client's answer to a resource pack it was sent.
 */
public class PacketPlayInResourcePackStatus implements Packet<PacketListenerPlayIn> {

    private PlayerResourcePackStatusEvent.Status status;

    public PacketPlayInResourcePackStatus() {
    }

    public PacketPlayInResourcePackStatus(PlayerResourcePackStatusEvent.Status status) {
        this.status = status;
    }

    public PlayerResourcePackStatusEvent.Status getStatus() {
        return status;
    }

    @Override
    public void a(PacketListenerPlayIn listener) {
        listener.a(this);
    }
}
