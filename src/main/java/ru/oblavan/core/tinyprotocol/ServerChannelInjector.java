/*
 * Inbound handler on a listening channel whose messages are newly accepted child channels. It
 * passes each one on first, then appends a PlayerChannelInitializer to the child's pipeline.
 */
package ru.oblavan.core.tinyprotocol;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

final class ServerChannelInjector extends ChannelInboundHandlerAdapter {

    /**
     * Package-visible so eject can compare it with the ProtocolInjector doing the removal.
     */
    final ProtocolInjector injector;

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Forwarding first lets the rest of the listening pipeline handle the child before the
        // initializer goes on the end of its pipeline, whose initChannel needs a handler named
        // packet_handler there.
        super.channelRead(ctx, msg);

        ((Channel) msg).pipeline().addLast(new PlayerChannelInitializer(injector));
    }

    ServerChannelInjector(ProtocolInjector injector) {
        this.injector = injector;
    }

}
