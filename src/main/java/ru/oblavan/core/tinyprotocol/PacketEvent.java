package ru.oblavan.core.tinyprotocol;

import net.minecraft.server.v1_12_R1.Packet;
import net.minecraft.server.v1_12_R1.PacketListener;

import org.bukkit.entity.Player;

import ru.oblavan.core.lib.BaseCancellable;

/**
 * Posted on the injector's event bus for every inbound and outbound packet; cancelling it drops
 * the packet.
 */
public class PacketEvent<H extends PacketListener, P extends Packet<H>> extends BaseCancellable {

    /**
     * Null until the player's login packet has been written.
     */
    private final Player player;
    private final P packet;
    private final H handler;

    public PacketEvent(Player player, P packet, H handler) {
        this.player = player;
        this.packet = packet;
        this.handler = handler;
    }

    public Player getPlayer() {
        return player;
    }

    public P getPacket() {
        return packet;
    }

    public H getHandler() {
        return handler;
    }

}
