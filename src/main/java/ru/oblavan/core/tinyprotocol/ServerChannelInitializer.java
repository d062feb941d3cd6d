/*
 * One-shot initializer for a listening server channel that puts a ServerChannelInjector at the
 * front of its pipeline, so it sees each accepted child channel before the other inbound handlers
 * do.
 */
package ru.oblavan.core.tinyprotocol;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

final class ServerChannelInitializer extends ChannelInitializer<Channel> {

    private final ProtocolInjector injector;

    @Override
    protected void initChannel(Channel ch) throws Exception {
        ch.pipeline().addFirst(new ServerChannelInjector(injector));
    }

    ServerChannelInitializer(ProtocolInjector injector) {
        this.injector = injector;
    }

}
