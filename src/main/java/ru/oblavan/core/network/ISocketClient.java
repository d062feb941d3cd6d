/*
 * Client end of a socket link that carries CorePackage messages. Callers connect with credentials
 * and may wait for the handshake. They then write single packets, batches or delayed writes, or
 * forward a packet to a given realm. Incoming packets reach listeners registered per class, which
 * receive a RealmId and the packet. Request and reply pairs are matched through futures from
 * awaitResponse.
 */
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
import ru.oblavan.core.network.packages.MoneyTransactionRequestPackage;
import ru.oblavan.core.network.packages.MoneyTransactionResponsePackage;
import ru.oblavan.core.realm.RealmId;

public interface ISocketClient {

    /**
     * Returns the instance held by CoreApi instead of creating one.
     */
    static ISocketClient get() {
        return CoreApi.get().getSocketClient();
    }

    ChannelFuture connect(String host, int port, CoreCredentials credentials);

    void waitForHandshake();

    @Deprecated
    void updateGson(Consumer<GsonBuilder> configurer);

    void write(CorePackage packet);

    void forward(RealmId realm, CorePackage packet);

    void ignorePackets(Iterable<String> packages);

    void writeBatch(Collection<CorePackage> packages);

    void writeBatch(CorePackage... packages);

    void writeBatch(List<CorePackage> packages);

    void registerCapability(Capability capability);

    void registerCapabilities(Capability... capabilities);

    void removeCapability(Capability capability);

    void removeCapabilities(Capability... capabilities);

    ChannelFuture writeFuture(CorePackage packet);

    void schedule(Runnable runnable, long delay, TimeUnit timeUnit);

    /**
     * Defers an ordinary write of the same packet by the given delay through schedule. The packet
     * is captured now and sent when the task runs.
     */
    default void scheduleWrite(CorePackage packet, long delay, TimeUnit timeUnit) {
        schedule(() -> write(packet), delay, timeUnit);
    }

    void close();

    boolean isConnected();

    boolean isHandshakeSent();

    void registerMapping(String oldName, Class<? extends CorePackage> newClass);

    void registerMapping(String oldName, String newName);

    <T extends CorePackage> void addListener(Class<T> type, BiConsumer<RealmId, T> listener);

    <T extends CorePackage> void removeListener(Class<T> type, BiConsumer<RealmId, T> listener);

    <T extends CorePackage, R extends CorePackage> CompletableFuture<R> awaitResponse(T packageToResponse);

    /**
     * The future is typed as the request's own class, so this overload suits replies of the same
     * class as the request; R is inferred as T here.
     */
    default <T extends CorePackage> CompletableFuture<T> writeAndAwaitResponse(T packageToResponse) {
        // The wait is set up before the packet is written, so it is already in place by the time
        // the packet goes out.
        CompletableFuture<T> future = awaitResponse(packageToResponse);
        write(packageToResponse);
        return future;
    }

    /**
     * The one request answered by another class: the reply has the same id.
     */
    default CompletableFuture<MoneyTransactionResponsePackage> writeAndAwaitResponse(MoneyTransactionRequestPackage request) {
        // For an argument whose static type is MoneyTransactionRequestPackage, Java picks this
        // overload over the generic one as the more specific match. The caller then gets a future
        // typed for the response class, and the wait is set up before the write just as in the
        // generic overload.
        CompletableFuture<MoneyTransactionResponsePackage> future = awaitResponse(request);
        write(request);
        return future;
    }

    boolean isAutoReconnect();

    void setAutoReconnect(boolean autoReconnect);

    void setDebugWrites(boolean value);

    void setDebugReads(boolean value);

}
