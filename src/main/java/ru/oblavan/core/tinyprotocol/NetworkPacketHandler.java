/*
 * Netty duplex handler placed in each player connection's pipeline just before packet_handler. It
 * wraps every inbound and outbound packet in a PacketEvent, posts it through the owning
 * ProtocolInjector's bus, and passes the packet on only when no listener cancelled it.
 */
package ru.oblavan.core.tinyprotocol;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

import net.minecraft.server.v1_12_R1.NetworkManager;
import net.minecraft.server.v1_12_R1.Packet;
import net.minecraft.server.v1_12_R1.PacketListener;
import net.minecraft.server.v1_12_R1.PacketPlayOutLogin;
import net.minecraft.server.v1_12_R1.PlayerConnection;

import org.bukkit.entity.Player;

final class NetworkPacketHandler extends ChannelDuplexHandler {

    private final ProtocolInjector injector;
    /**
     * Stays null until the login packet is written, so events for packets before that carry a null
     * player.
     */
    private Player player;

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Execute event and check if we should cancel it
        PacketEvent<?, ?> event = injector.handleEvent(new PacketEvent(
                        player,
                        (Packet) msg,
                        ((NetworkManager) ctx.pipeline().get("packet_handler"))
                                .i()
                ));
        // A cancelled inbound packet is dropped here and never reaches packet_handler.
        if (!event.isCancelled()) {
            super.channelRead(ctx, msg);
        }
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        PacketListener handler =
                ((NetworkManager) ctx.pipeline().get("packet_handler")).i();

        Player player = this.player;
        // When PacketPlayOutLogin is written, handler is cast to PlayerConnection and its Bukkit
        // entity is stored, so later events in both directions carry that player.
        if (player == null && msg instanceof PacketPlayOutLogin) {
            this.player = player = ((PlayerConnection) handler).player.getBukkitEntity();
        }

        PacketEvent<?, ?> event = injector.handleEvent(new PacketEvent(
                        player,
                        (Packet) msg,
                        handler
                ));

        // A cancelled outbound packet is never passed down the pipeline, so it is not sent.
        if (!event.isCancelled()) {
            super.write(ctx, msg, promise);
        }
    }

    NetworkPacketHandler(ProtocolInjector injector) {
        this.injector = injector;
    }

}
