// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.NetworkManager, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.net.SocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

/**
 * One connection, as the last handler of its channel (named "packet_handler"): hands each packet
 * read to the current listener, and writes packets to the channel.
 */
public class NetworkManager extends SimpleChannelInboundHandler<Packet<?>> {

    private final EnumProtocolDirection h;
    public Channel channel;
    public SocketAddress l;
    private volatile PacketListener m;
    private IChatBaseComponent n;
    private final AtomicBoolean disconnectHandled = new AtomicBoolean();

    public NetworkManager(EnumProtocolDirection direction) {
        this.h = direction;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        this.channel = ctx.channel();
        this.l = channel.remoteAddress();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        close(new ChatComponentText("End of stream"));
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        MinecraftServer.LOGGER.log(java.util.logging.Level.WARNING, "Exception on connection " + l, cause);
        close(new ChatComponentText("Internal Exception: " + cause));
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void channelRead0(ChannelHandlerContext ctx, Packet<?> packet) {
        if (channel.isOpen()) {
            ((Packet) packet).a(m);
        }
    }

    public void setPacketListener(PacketListener listener) {
        this.m = listener;
    }

    public PacketListener i() {
        return m;
    }

    public EnumProtocolDirection getDirection() {
        return h;
    }

    /**
     * Writes the packet through the channel's pipeline; without an open channel the packet is
     * dropped.
     */
    public void sendPacket(Packet<?> packet) {
        sendPacket(packet, null);
    }

    /**
     * Writes the packet; the listener is told when the write completes.
     */
    public void sendPacket(Packet<?> packet, GenericFutureListener<? extends Future<? super Void>> listener) {
        Channel channel = this.channel;
        if (channel == null || !channel.isOpen()) {
            return;
        }
        io.netty.channel.ChannelFuture future = channel.writeAndFlush(packet);
        if (listener != null) {
            future.addListener(listener);
        }
    }

    /**
     * Closes the channel; the listener hears of it once, with the first reason given.
     */
    public void close(IChatBaseComponent reason) {
        Channel channel = this.channel;
        if (channel != null && channel.isOpen()) {
            channel.close();
        }
        if (disconnectHandled.compareAndSet(false, true)) {
            this.n = reason;
            PacketListener listener = m;
            if (listener != null) {
                listener.a(reason);
            }
        }
    }

    public boolean isConnected() {
        return channel != null && channel.isOpen();
    }

    /**
     * The reason the connection closed; null while it is open.
     */
    public IChatBaseComponent j() {
        return n;
    }

    public SocketAddress getSocketAddress() {
        return l;
    }
}
