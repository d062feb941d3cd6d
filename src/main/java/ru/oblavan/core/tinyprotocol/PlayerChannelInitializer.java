/*
 * Runs once for each accepted player channel and puts a NetworkPacketHandler directly before
 * packet_handler under the injector's handler name. eject later removes the handler by that same
 * name; Netty rejects a duplicate name in one pipeline.
 */
package ru.oblavan.core.tinyprotocol;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

final class PlayerChannelInitializer extends ChannelInitializer<Channel> {

    private final ProtocolInjector injector;

    @Override
    public void initChannel(Channel ch) throws Exception {
        ProtocolInjector injector = this.injector;
        ch.pipeline().addBefore("packet_handler",
                injector.getHandlerName(), new NetworkPacketHandler(injector));
    }

    PlayerChannelInitializer(ProtocolInjector injector) {
        this.injector = injector;
    }

}
