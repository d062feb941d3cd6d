package ru.oblavan.core.network;

import com.google.gson.GsonBuilder;

import io.netty.channel.ChannelFuture;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.CoreCredentials;
import ru.oblavan.core.realm.RealmId;

public interface ISocketClient {

    /**
     * Shortcut for the client held by CoreApi.get().
     */
    static ISocketClient get() {
        return CoreApi.get().getSocketClient();
    }

    ChannelFuture connect(String host, int port, CoreCredentials credentials);
    void waitForHandshake();

    @Deprecated
    void updateGson(Consumer<GsonBuilder> configurer);

    /**
     * Write packet into connection.
     *
     * @param packet packet to write
     */
    void write(CorePackage packet);

    void forward(RealmId realm, CorePackage packet);

    /**
     * Ignore packages with given names.
     *
     * @param names class names
     *
     * @see #registerCapability for ignoring packages
     */
    void ignorePackets(Iterable<String> names);

    /**
     * Optimized version of {@link #write} for batch packets writing.
     *
     * @param packets packets to writing
     *
     * @see #write(CorePackage)
     */
    void writeBatch(Collection<CorePackage> packets);

    /**
     * Optimized version of {@link #write} for batch packets writing.
     *
     * @param packets packets to writing
     *
     * @see #write(CorePackage)
     */
    void writeBatch(CorePackage... packets);

    /**
     * Optimized version of {@link #write} for batch packets writing.
     *
     * @param packets packets to writing
     *
     * @see #write(CorePackage)
     */
    void writeBatch(List<CorePackage> packets);

    /**
     * Add capability to socket client connection.
     *
     * Also can be use to ignore packages.
     *
     * @param capability new capability
     */
    void registerCapability(Capability capability);
    void registerCapabilities(Capability... capabilities);

    void removeCapability(Capability capability);
    void removeCapabilities(Capability... capabilities);

    ChannelFuture writeFuture(CorePackage packet);

    void schedule(Runnable runnable, long duration, TimeUnit units);

    /**
     * The packet is captured by reference. Its state when the delay expires is what gets written,
     * not its state at scheduling time.
     */
    default void scheduleWrite(CorePackage packet, long duration, TimeUnit units) {
        schedule(() -> write(packet), duration, units);
    }

    void close();

    boolean isConnected();
    boolean isHandshakeSent();

    /**
     * Takes the old name first, the reverse of the argument order in PacketNameHelper.register.
     */
    void registerMapping(String oldName, String newName);
    <T extends CorePackage> void addListener(Class<T> clazz, BiConsumer<RealmId, T> listener);
    <T extends CorePackage> void removeListener(Class<T> clazz, BiConsumer<RealmId, T> listener);

    <T extends CorePackage, R extends CorePackage> CompletableFuture<R> awaitResponse(T packageInstance);
    /**
     * The response is awaited before writing. This way a reply arriving immediately after the
     * write still finds a pending future.
     */
    default <R extends CorePackage> CompletableFuture<R> writeAndAwaitResponse(CorePackage target) {
        CompletableFuture<R> future = awaitResponse(target);
        write(target);
        return future;
    }

    <T extends CorePackage> void forward(Class<T> clazz, Consumer<T> editor, boolean registerPushCapability);
    /**
     * Always registers the push capability; use the three-argument overload to skip it.
     */
    default <T extends CorePackage> void forward(Class<T> clazz, Consumer<T> editor) {
        forward(clazz, editor, true);
    }
    default void forward(Class<? extends CorePackage> clazz) {
        // Forwards the class without changing its packets.
        forward(clazz, ignored -> {}, true);
    }
    void backward(Class<? extends CorePackage> clazz);

    boolean isAutoReconnect();
    void setAutoReconnect(boolean autoReconnect);

}
