// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.ServerConnection, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.DefaultEventLoopGroup;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.local.LocalAddress;
import io.netty.channel.local.LocalServerChannel;

/**
 * The server's listening endpoints. Clients connect over netty's in-process transport, to
 * LocalAddress "standin:" plus the port; each accepted channel gets a NetworkManager as its
 * "packet_handler", listening for a login first. One event-loop thread serves the endpoints and
 * the connections (and may serve the clients too).
 */
public class ServerConnection {

    private final MinecraftServer f;
    private final EventLoopGroup e = new DefaultEventLoopGroup(1, new io.netty.util.concurrent.DefaultThreadFactory("Netty Server IO", true));
    private final List<ChannelFuture> g = Collections.synchronizedList(new ArrayList<>());
    private final List<NetworkManager> h = Collections.synchronizedList(new ArrayList<>());

    public ServerConnection(MinecraftServer server) {
        this.f = server;
    }

    public static LocalAddress address(int port) {
        return new LocalAddress("standin:" + port);
    }

    /**
     * Binds an endpoint and waits until it is bound.
     */
    public void a(int port) {
        ChannelFuture future = new ServerBootstrap()
                .group(e)
                .channel(LocalServerChannel.class)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel channel) {
                        NetworkManager networkManager = new NetworkManager(EnumProtocolDirection.SERVERBOUND);
                        h.add(networkManager);
                        channel.pipeline().addLast("packet_handler", networkManager);
                        networkManager.setPacketListener(new LoginListener(f, networkManager));
                        channel.closeFuture().addListener(closed -> h.remove(networkManager));
                    }
                })
                .bind(address(port))
                .syncUninterruptibly();
        g.add(future);
    }

    /**
     * Closes every endpoint and connection.
     */
    public void b() {
        synchronized (g) {
            for (ChannelFuture future : g) {
                future.channel().close().syncUninterruptibly();
            }
        }
        synchronized (h) {
            for (NetworkManager networkManager : new ArrayList<>(h)) {
                networkManager.close(new ChatComponentText("Server closed"));
            }
        }
        e.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS);
    }

    public EventLoopGroup getEventLoopGroup() {
        return e;
    }
}
