/*
 * Hooks packet interception into the server's network stack. inject reads the server's listening
 * channel futures through a reflective getter and, once each is bound, adds a
 * ServerChannelInitializer to it. That initializer puts a ServerChannelInjector on the listening
 * channel, which attaches a PlayerChannelInitializer to every accepted connection, which in turn
 * inserts a NetworkPacketHandler. That handler posts PacketEvents back through handleEvent to
 * listeners added with register. eject removes this instance's ServerChannelInjector and its named
 * handler from online players.
 */
package ru.oblavan.core.tinyprotocol;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelPipeline;

import java.lang.invoke.MethodHandle;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.v1_12_R1.MinecraftServer;
import net.minecraft.server.v1_12_R1.Packet;
import net.minecraft.server.v1_12_R1.PacketListener;
import net.minecraft.server.v1_12_R1.ServerConnection;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.spigotmc.SpigotConfig;

import ru.oblavan.core.EventBus;
import ru.oblavan.core.JavaInternals;
import ru.oblavan.core.internal.BukkitInternals;

public final class ProtocolInjector {

    /**
     * Getter handle for ServerConnection's field g, typed List; if the lookup fails, class
     * initialization fails too.
     */
    private static final MethodHandle MH_ENDPOINTS;

    static {
        try {
            MH_ENDPOINTS = JavaInternals.lookup().findGetter(ServerConnection.class, "g", List.class);
        } catch (NoSuchFieldException | IllegalAccessException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    /**
     * Incremented per instance, so two injectors of the same plugin still get different handler
     * names.
     */
    private static int nextId;

    private final Plugin plugin;
    private final EventBus<Class<?>> bus;
    private final int id;

    public ProtocolInjector(Plugin plugin) {
        this.plugin = plugin;
        // Each injector has its own bus, so listeners registered on one never see another
        // injector's packets.
        this.bus = new EventBus(plugin.getLogger());
        this.id = nextId++;
    }

    public <H extends PacketListener, P extends Packet<H>> void register(
            Class<P> packetClass, Class<H> handlerClass,
            Consumer<PacketEvent<H, P>> listener,
            int order) {
        bus.register(
                plugin,
                PacketEvent.class,
                e -> {
                    // Exact class match: subclasses of packetClass are not delivered, and
                    // handlerClass only serves the generic typing.
                    if (packetClass == e.getPacket().getClass()) {
                        listener.accept((PacketEvent<H, P>) e);
                    }
                },
                order);
    }

    public void inject() {
        MinecraftServer server = MinecraftServer.getServer();
        List<ChannelFuture> connections;

        try {
            connections = (List<ChannelFuture>) MH_ENDPOINTS.invokeExact(server.an());
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }

        BukkitInternals internals = BukkitInternals.internals();
        // With Spigot late binding or a supported environment, injection waits for the next
        // main-thread tick; otherwise it happens at once on the calling thread.
        if (SpigotConfig.lateBind || internals.isSupportedEnvironment()) {
            internals.postToMainThreadNextTick(() -> injectServerChannels(connections));
        } else {
            injectServerChannels(connections);
        }
    }

    public void eject() {
        Plugin plugin = this.plugin;
        List<ChannelFuture> connections;

        try {
            connections = (List<ChannelFuture>) MH_ENDPOINTS.invokeExact(MinecraftServer.getServer().an());
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }

        int j = connections.size();
        for (int i = 0; i < j; i++) {
            ChannelFuture f = connections.get(i);
            // Only channels that bound successfully could have received an injector, so failed
            // futures are skipped.
            if (f.isSuccess()) {
                ServerChannelInjector injector;
                ChannelPipeline pipeline = f.channel().pipeline();
                // The owner check leaves a ServerChannelInjector that belongs to a different
                // ProtocolInjector in place.
                if ((injector = (ServerChannelInjector) pipeline
                        .get(ServerChannelInjector.class)) != null
                        && injector.injector == this) {
                    pipeline.remove(injector);
                }
            }
        }

        // Undoes what PlayerChannelInitializer added, by name, for connections that are still
        // online.
        String handler = getHandlerName();

        for (Player ps : plugin.getServer().getOnlinePlayers()) {
            Channel ch = ((CraftPlayer) ps).getHandle().playerConnection.networkManager.channel;
            ChannelPipeline pipeline = ch.pipeline();
            if (pipeline.get(handler) != null) {
                pipeline.remove(handler);
            }
        }
    }

    <T extends PacketEvent<?, ?>> T handleEvent(T event) {
        // Returns the event after every listener has run, so callers read isCancelled from it.
        return (T) bus.post(event);
    }

    private void injectServerChannels(List<ChannelFuture> futures) {
        int j = futures.size();
        for (int i = 0; i < j; i++) {
            ChannelFuture future = futures.get(i);

            // Done futures are injected now if they succeeded; pending ones get a listener that
            // injects on completion, and failed binds are ignored either way.
            if (future.isDone()) {
                if (future.isSuccess()) {
                    injectServerChannel(future.channel());
                }
            } else {
                future.addListener(new ChannelFutureListener() {

                    @Override
                    public void operationComplete(ChannelFuture future) throws Exception {
                        if (future.isSuccess()) {
                            injectServerChannel(future.channel());
                        }
                    }

                });
            }
        }
    }

    String getHandlerName() {
        // Example: plugin Core with id 0 gives tinyprotocol-Core0-handler.
        return "tinyprotocol-" + plugin.getName() + id + "-handler";
    }

    private void injectServerChannel(Channel ch) {
        // A ChannelInitializer added to an already registered channel runs initChannel right away
        // and then removes itself, leaving only the ServerChannelInjector on the listening
        // channel.
        ch.pipeline().addLast(new ServerChannelInitializer(this));
    }

}
