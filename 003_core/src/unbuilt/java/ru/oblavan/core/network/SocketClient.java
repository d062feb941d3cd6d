/*
 * Runs a WebSocket client over Netty that exchanges JSON-wrapped packages with a remote server and
 * keeps reconnecting while autoReconnect is on. connect builds a pipeline of HTTP codec,
 * aggregator and WebSocket protocol handler, with this instance last; when the WebSocket upgrade
 * completes, a GreetingPackage is sent, and only its successful write sets handshaked, drains the
 * queued commands and wakes waitForHandshake. Writes made before that point go into commandQueue;
 * after it they run on the channel's event loop. Incoming frames are resolved to a package class,
 * then passed to a waiting response future, to listeners and to forwarders. Closing fails pending
 * futures and schedules a reconnect.
 */
package ru.oblavan.core.network;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalCause;
import com.google.common.collect.HashMultimap;
import com.google.gson.GsonBuilder;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelConfig;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoop;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.epoll.Epoll;
import io.netty.channel.epoll.EpollEventLoopGroup;
import io.netty.channel.epoll.EpollSocketChannel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import ru.oblavan.core.CoreApi;
import ru.oblavan.core.CoreCredentials;
import ru.oblavan.core.EventBus;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.IPlatform;
import ru.oblavan.core.IServerPlatform;
import ru.oblavan.core.JavaTaskScheduler;
import ru.oblavan.core.event.TowerEvent;
import ru.oblavan.core.lib.Preconditions;
import ru.oblavan.core.network.packages.CanExecutePackage;
import ru.oblavan.core.network.packages.GreetingPackage;
import ru.oblavan.core.network.packages.PacketForwardPackage;
import ru.oblavan.core.realm.RealmId;

/**
 * Sharable is needed because the same instance is added to the pipeline of every new channel that
 * connectImpl opens on reconnect.
 */
@ChannelHandler.Sharable
public final class SocketClient extends SimpleChannelInboundHandler<TextWebSocketFrame> implements ISocketClient {

    /**
     * Set to null in exceptionCaught on an OutOfMemoryError; nothing else reads it, so its only
     * effect is to hold 256 KiB of heap that becomes collectable at that moment.
     */
    private static byte[] MEMORY_RESERVE = new byte[0x040000]; // 256kb

    /**
     * Used both as the aggregator's maximum content length and as the WebSocket handshaker's
     * maximum frame payload.
     */
    private static final int MAX_CONTEXT_LENGTH = Integer.getInteger("oblavan.net.context-length-limit", 65536);
    private static Class<? extends SocketChannel> CHANNEL_CLASS;
    private static EventLoopGroup GROUP;

    static {
        boolean epollEnabled;
        try {
            // Loading the class first keeps a missing native transport from failing
            // Epoll.isAvailable; epoll is used only if the class loads, the disable property is
            // unset and the native library is available.
            Class.forName("io.netty.channel.epoll.Epoll");
            epollEnabled = !Boolean.getBoolean("oblavan.net.disable-native-transport") && Epoll.isAvailable();
        } catch (ClassNotFoundException e) {
            epollEnabled = false;
        }
        if (epollEnabled) {
            CHANNEL_CLASS = EpollSocketChannel.class;
            // One single-threaded group is shared by every SocketClient, so all channels and all
            // schedule calls run on the same thread.
            GROUP = new EpollEventLoopGroup(1);
        } else {
            CHANNEL_CLASS = NioSocketChannel.class;
            GROUP = new NioEventLoopGroup(1);
        }
    }

    private final Object handshakeLock = new Object();
    /**
     * Maps a wire class name to the local package class. A null value marks a name that failed to
     * resolve, so later frames with it are dropped without another lookup.
     */
    private final Map<String, Class<? extends CorePackage>> oldToNewMap = new HashMap<>(64);
    /**
     * Futures waiting for a reply, keyed by package id. Guava removes expired entries during later
     * cache operations, so a TimeoutException fires at the first cache use after 10 s rather than
     * at exactly 10 s.
     */
    private final Cache<String, CompletableFuture> responseCache = CacheBuilder.newBuilder()
            .concurrencyLevel(3)
            .expireAfterWrite(10, TimeUnit.SECONDS)
            .removalListener(notification -> {
                // Only expiry fails the future here; explicit invalidation in closeImpl and
                // replacement by a second put under the same id reach this listener with another
                // cause and are ignored.
                if (notification.getCause() == RemovalCause.EXPIRED) {
                    CompletableFuture callback = (CompletableFuture) notification.getValue();
                    if (!callback.isDone()) {
                        callback.completeExceptionally(
                                new TimeoutException("Package " + notification.getKey() + " timed out")
                        );
                    }
                }
            })
            .build();
    /**
     * Sent as a CanExecutePackage right after the greeting and again whenever the set changes
     * while handshaked.
     */
    private final Set<Capability> capabilities = new HashSet<>();
    /**
     * Work deferred until the handshake; drained by flushCommandQueue and dropped by closeImpl.
     */
    private final Queue<Runnable> commandQueue = new ConcurrentLinkedQueue<>();
    /**
     * Guarded by synchronizing on the map itself, for both edits and the copy taken in
     * handlePacket.
     */
    private final HashMultimap<Class<? extends CorePackage>, BiConsumer<RealmId, CorePackage>> listenerMap = HashMultimap.create();
    /**
     * Received packages of a listed class are passed to the stored consumer and then written back
     * out on this channel.
     */
    private final Map<Class<? extends CorePackage>, PacketForwarding> forwards = new HashMap<>(4);
    private final Set<String> ignoredPackets = new HashSet<>();
    private final Logger logger;

    /**
     * Assigned only when a connect succeeds and set to null in closeImpl; the write helpers need
     * it non-null.
     */
    private Channel channel;
    private ConnectionData connectionData;
    private boolean autoReconnect = true;
    /**
     * Volatile because caller threads read it through isHandshakeSent while the event loop writes
     * it.
     */
    private volatile boolean handshaked;

    public SocketClient(Logger logger) {
        this.logger = logger;
    }

    @Override
    public ChannelFuture connect(String host, int port, CoreCredentials credentials) {
        Objects.requireNonNull(host, "host");
        Preconditions.checkState(port > 0 && port <= 65535, "Port is out of range! ( < 0 || > 65535)");
        Objects.requireNonNull(credentials, "credentials");
        // The stored ConnectionData is reused by every automatic reconnect. The returned future
        // covers only the TCP connect; the handshake finishes later.
        return connectImpl(connectionData = new ConnectionData(host, port, credentials));
    }

    @Override
    @SneakyThrows
    public void waitForHandshake() {
        synchronized (handshakeLock) {
            // The loop re-checks the flag after each wake-up. There is no timeout, so the call
            // blocks until a handshake succeeds; an interrupt is rethrown through SneakyThrows.
            while (!handshaked) {
                handshakeLock.wait();
            }
        }
    }

    @Override
    public void write(CorePackage corePackage) {
        // After the handshake the queue is drained first, so older queued writes reach the channel
        // before this one; writeAndFlush in dispatchPacket then flushes them together.
        if (isHandshakeSent()) {
            checkEventLoopAndEnqueue(() -> {
                flushCommandQueue(false);
                dispatchPacket(corePackage);
            });
        } else {
            offerCommand(new PacketWriteTask(corePackage));
            // Checks again because the handshake may finish between the first check and the offer;
            // without this the task could stay queued after the handshake's own drain.
            if (isHandshakeSent()) {
                checkEventLoopAndEnqueue(() -> flushCommandQueue(true));
            }
        }
    }

    @Override
    public void forward(RealmId realmId, CorePackage corePackage) {
        write(new PacketForwardPackage(realmId, corePackage));
    }

    @Override
    public void ignorePackets(Iterable<String> packets) {
        Set<String> ignoredPackets = this.ignoredPackets;
        for (String packet : packets) {
            ignoredPackets.add(packet);
        }
    }

    @Override
    public void registerCapability(Capability capability) {
        // The whole set is re-sent only when it actually changed.
        if (capabilities.add(capability)) {
            updateCapabilities();
        }
    }

    @Override
    public void registerCapabilities(Capability... capabilities) {
        if (Collections.addAll(this.capabilities, capabilities)) {
            updateCapabilities();
        }
    }

    @Override
    public void removeCapability(Capability capability) {
        if (capabilities.remove(capability)) {
            updateCapabilities();
        }
    }

    @Override
    public void removeCapabilities(Capability... capabilities) {
        boolean removedAny = false;
        Set<Capability> all = this.capabilities;
        for (Capability capability : capabilities) {
            // The remove call comes first in the expression so that the || short-circuit never
            // skips removing a later element.
            removedAny = all.remove(capability) || removedAny;
        }
        if (removedAny) {
            updateCapabilities();
        }
    }

    @Override
    public ChannelFuture writeFuture(CorePackage corePackage) {
        Preconditions.checkState(isConnected(), "Cannot use this while client is disconnected!");
        flushCommandQueue(false);
        return channel.writeAndFlush(packetToFrame(corePackage));
    }

    @Override
    public void close() {
        // closeImpl ends by scheduling a reconnect, so with autoReconnect on the client connects
        // again 1.5 s after this call.
        if (isConnected()) {
            closeImpl();
        }
    }

    @Override
    public boolean isConnected() {
        return channel != null && channel.isOpen();
    }

    @Override
    public boolean isHandshakeSent() {
        return isConnected() && handshaked;
    }

    @Override
    public void updateGson(Consumer<GsonBuilder> consumer) {
        // Changes the shared serializer used for every outgoing and incoming frame.
        GlobalSerializers.configure(consumer);
    }

    @Override
    @SneakyThrows
    public void registerMapping(String oldClass, String newClass) {
        // The class is loaded at once; a ClassNotFoundException is rethrown unchecked through
        // SneakyThrows.
        oldToNewMap.put(oldClass, Class.forName(newClass));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends CorePackage> void addListener(Class<T> clazz, BiConsumer<RealmId, T> listener) {
        validateListener(clazz, listener);
        synchronized (listenerMap) {
            // Listeners are stored under the exact class given; handlePacket looks them up by the
            // packet's runtime class, so a listener on a supertype does not receive subclasses.
            listenerMap.put(clazz, (BiConsumer) listener);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends CorePackage> void removeListener(Class<T> clazz, BiConsumer<RealmId, T> listener) {
        validateListener(clazz, listener);
        synchronized (listenerMap) {
            listenerMap.remove(clazz, listener);
        }
    }

    @Override
    public <T extends CorePackage> void forward(Class<T> packet, Consumer<T> editor, boolean inEventLoop) {
        // A second call for the same class replaces the earlier editor.
        forwards.put(packet, new PacketForwarding(editor, inEventLoop));
    }

    @Override
    public void backward(Class<? extends CorePackage> packet) {
        forwards.remove(packet);
    }

    @Override
    public void schedule(Runnable command, long delay, TimeUnit unit) {
        // Runs on the shared group, not the channel, so it works with no connection open.
        GROUP.schedule(command, delay, unit);
    }

    @Override
    public void writeBatch(CorePackage... packages) {
        int length = packages.length;
        if (length == 0) {
            return;
        }
        if (!isHandshakeSent()) {
            // Before the handshake the whole call is queued; when drained, handshaked is already
            // true, so the re-run takes the direct path and flushes by itself.
            offerCommand(() -> writeBatch(packages));
            return;
        }
        checkEventLoopAndEnqueue(() -> {
            Channel ch = channel;
            for (int i = 0; i < length; i++) {
                // Each frame is written with a void promise and flushed once after the loop.
                ch.write(packetToFrame(packages[i]), ch.voidPromise());
            }
            ch.flush();
        });
    }

    @Override
    public void writeBatch(List<CorePackage> packages) {
        if (packages.isEmpty()) {
            return;
        }
        if (!isHandshakeSent()) {
            offerCommand(() -> writeBatch(packages));
            return;
        }
        checkEventLoopAndEnqueue(() -> {
            int size = packages.size();
            Channel ch = channel;
            for (int i = 0; i < size; i++) {
                ch.write(packetToFrame(packages.get(i)), ch.voidPromise());
            }
            ch.flush();
        });
    }

    @Override
    public void writeBatch(Collection<CorePackage> packages) {
        if (packages.isEmpty()) {
            return;
        }
        if (!isHandshakeSent()) {
            offerCommand(() -> writeBatch(packages));
            return;
        }
        checkEventLoopAndEnqueue(() -> {
            int size = packages.size();
            Channel ch = channel;
            // Size is read once and next is called that many times, so the collection must not
            // change while the task runs.
            Iterator<CorePackage> it = packages.iterator();
            for (int i = 0; i < size; i++) {
                ch.write(packetToFrame(it.next()), ch.voidPromise());
            }
            ch.flush();
        });
    }

    @Override
    public <T extends CorePackage, R extends CorePackage> CompletableFuture<R> awaitResponse(T packet) {
        CompletableFuture<R> future = new CompletableFuture<>();
        if (!isConnected()) {
            future.completeExceptionally(new IllegalStateException("Tower is not available!"));
            return future;
        }
        responseCache.put(packet.getId(), future);
        return future;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // This event marks the end of the WebSocket upgrade, after which the application greeting
        // is sent.
        if (evt == WebSocketClientProtocolHandler.ClientHandshakeStateEvent.HANDSHAKE_COMPLETE) {
            sendHandshake(connectionData.credentials);
        }
    }

    @Override
    public boolean acceptInboundMessage(Object msg) throws Exception {
        return msg instanceof TextWebSocketFrame;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame msg) throws Exception {
        channelReadImpl(msg);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        closeImpl();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        boolean outOfMemory = cause instanceof OutOfMemoryError;
        // Any other exception is only logged and the channel stays open; an OutOfMemoryError halts
        // the process without running shutdown hooks.
        if (outOfMemory) {
            MEMORY_RESERVE = null;
        }
        logger.log(Level.SEVERE, "SocketClient exception", cause);
        if (outOfMemory) {
            logger.log(Level.SEVERE, "Out of memory! Application will shut down");
            Runtime.getRuntime().halt(1);
        }
    }

    private void processAutoReconnect() {
        if (autoReconnect) {
            logger.warning("Automatically reconnecting in next 1.5 seconds");
            // A failed reconnect calls this again from the connect listener, so attempts repeat
            // every 1.5 s until one succeeds or autoReconnect is turned off.
            schedule(() -> connectImpl(connectionData), 1500L, TimeUnit.MILLISECONDS);
        }
    }

    private void sendHandshake(CoreCredentials credentials) {
        IPlatform platform = IPlatform.get();
        GreetingPackage greetingPackage = new GreetingPackage();
        // Server platforms report their configured bind address; other platforms use the channel's
        // local address.
        InetSocketAddress address = platform instanceof IServerPlatform ?
                ((IServerPlatform) platform).getBindAddress() : ((InetSocketAddress) channel.localAddress());
        greetingPackage.setHost(address.getAddress().getHostAddress());
        greetingPackage.setPort(address.getPort());
        greetingPackage.setLogin(credentials.getLogin());
        greetingPackage.setPassword(credentials.getPassword());
        greetingPackage.setRealmId(credentials.getRealmId());

        EventBus bus = CoreApi.get().bus();
        // The event is posted with the greeting before the package is serialized and written.
        bus.post(new TowerEvent.Handshaking(this, greetingPackage));
        channel.writeAndFlush(packetToFrame(greetingPackage))
                .addListeners(ChannelFutureListener.FIRE_EXCEPTION_ON_FAILURE, new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) throws Exception {
                        if (future.isSuccess()) {
                            Set<Capability> capabilities = SocketClient.this.capabilities;
                            if (!capabilities.isEmpty()) {
                                // Sent through dispatchPacket directly because handshaked is still
                                // false here, and write would only queue it.
                                dispatchPacket(new CanExecutePackage(new ArrayList<>(capabilities)));
                            }
                            // The flag is set before draining so that queued writeBatch calls take
                            // their direct path; waiters are woken only after the queue is drained
                            // and Connected is posted.
                            handshaked = true;
                            flushCommandQueue(true);
                            bus.post(new TowerEvent.Connected(SocketClient.this));
                            synchronized (handshakeLock) {
                                handshakeLock.notifyAll();
                            }
                        } else {
                            logger.log(Level.SEVERE, "Error during handshake", future.cause());
                            future.channel().close();
                        }
                    }
                });
    }


    private void offerCommand(Runnable command) {
        // An unbounded ConcurrentLinkedQueue always accepts an offer, so the AssertionError is not
        // reached.
        if (!commandQueue.offer(command)) {
            throw new AssertionError("Failed to offer command!");
        }
    }

    void updateCapabilities() {
        // Before the handshake nothing is sent, since sendHandshake sends the current set itself.
        if (isHandshakeSent()) {
            write(new CanExecutePackage(new ArrayList<>(capabilities)));
        }
    }

    private void flushCommandQueue(boolean flush) {
        Queue<Runnable> queue = commandQueue;
        Runnable command;
        boolean wrote = false;
        while ((command = queue.poll()) != null) {
            // Commands added while draining are run too, since poll continues until the queue is
            // empty.
            command.run();
            wrote = wrote || command instanceof PacketWriteTask;
        }
        // Only PacketWriteTask writes without flushing; a queued writeBatch flushes on its own, so
        // it does not set wrote.
        if (flush && wrote) {
            channel.flush();
        }
    }

    private void closeImpl() {
        Channel channel = this.channel;
        // close followed by channelInactive calls this twice; the null check makes the second call
        // return early.
        if (channel == null) {
            return;
        }
        logger.info("Client shutdown");
        channel.close();
        this.channel = null;
        CoreApi.get().bus().post(new TowerEvent.Disconnected(this));
        // Queued writes that never went out are dropped rather than kept for the next connection.
        commandQueue.clear();
        for (CompletableFuture callback : responseCache.asMap().values()) {
            callback.completeExceptionally(new IllegalStateException("Tower is not available!"));
        }
        responseCache.invalidateAll();
        processAutoReconnect();
    }

    @SuppressWarnings("unchecked")
    private <T extends CorePackage> void channelReadImpl(TextWebSocketFrame frame) {
        // Each frame holds a wrapper with the class name, the package as a nested JSON string and
        // an optional source realm.
        GsonCorePackageWrapper wrapper = GlobalSerializers.fromJson(frame.text(), GsonCorePackageWrapper.class);
        String className = wrapper.className;
        if (ignoredPackets.contains(className)) {
            return;
        }
        Class<T> clazz = (Class<T>) oldToNewMap.get(className);
        if (clazz == null) {
            // A key with a null value was cached as unresolvable earlier.
            if (oldToNewMap.containsKey(className)) {
                return;
            }
            String maybe = PacketNameHelper.getNewClassName(className);
            try {
                // Loaded without initialization, so static initializers do not run for a class
                // that turns out not to be a package.
                Class<?> loaded = Class.forName(maybe, false, SocketClient.class.getClassLoader());
                if (!CorePackage.class.isAssignableFrom(loaded)) {
                    oldToNewMap.put(className, null);
                    return;
                }
                clazz = (Class<T>) loaded;
                oldToNewMap.put(className, clazz);
            } catch (ClassNotFoundException ex) {
                oldToNewMap.put(wrapper.className, null);
                return;
            }
        }
        T packet = GlobalSerializers.fromJson(wrapper.objectData, clazz);

        String source = wrapper.source;

        // A frame without a source gives listeners a null RealmId.
        handlePacket(source == null ? null : RealmId.unsafeOf(source), packet);
    }

    @SuppressWarnings("unchecked")
    private void handlePacket(final RealmId from, final CorePackage packet) {
        String id = packet.getId();
        if (id != null) {
            // The future is completed through the task scheduler, not on the event loop, and stays
            // in the cache until expiry; the removal listener then skips it because it is done.
            CompletableFuture callback = responseCache.getIfPresent(id);
            if (callback != null && !callback.isDone()) {
                JavaTaskScheduler.scheduler().invoke(() -> callback.complete(packet));
            }
        }
        Class<? extends CorePackage> clazz = packet.getClass();
        Set<BiConsumer<RealmId, CorePackage>> listeners;
        synchronized (listenerMap) {
            // The set is copied under the lock so that listener changes during notification do not
            // affect this delivery.
            listeners = new HashSet<>(listenerMap.get(clazz));
        }
        if (!listeners.isEmpty()) {
            JavaTaskScheduler.scheduler().invoke(() -> notifyListeners(listeners, from, packet));
        }
        PacketForwarding forwarding = forwards.get(clazz);
        if (forwarding != null) {
            // Forwarding runs right here on the event loop, after the response and listener tasks
            // were handed to the scheduler.
            forwardPacket(packet, forwarding.consumer);
        }
    }

    private void forwardPacket(CorePackage packet, Consumer consumer) {
        // The consumer edits the package in place and the same object is then written back out.
        consumer.accept(packet);
        dispatchPacket(packet);
    }

    private void notifyListeners(
            Collection<BiConsumer<RealmId, CorePackage>> listeners,
            RealmId from,
            CorePackage packet
    ) {
        listeners.forEach(listener -> listener.accept(from, packet));
    }

    private ChannelFuture connectImpl(ConnectionData data) {
        // Reset so that isHandshakeSent stays false until the new connection's greeting succeeds.
        handshaked = false;

        String host = data.host;
        int port = data.port;

        return new Bootstrap()
                .channel(CHANNEL_CLASS)
                .group(GROUP)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 1000)
                .handler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) throws Exception {
                        ChannelConfig config = ch.config();
                        config.setOption(ChannelOption.IP_TOS, 0x18);
                        config.setAllocator(PooledByteBufAllocator.DEFAULT);
                        config.setOption(ChannelOption.TCP_NODELAY, Boolean.TRUE);
                        config.setOption(ChannelOption.SO_KEEPALIVE, Boolean.TRUE);

                        DefaultHttpHeaders headers;
                        try {
                            // If NoopHeaders cannot be built, including on a linkage error caught
                            // as Throwable, plain DefaultHttpHeaders are used.
                            headers = new NoopHeaders();
                        } catch (Throwable ignored) {
                            headers = new DefaultHttpHeaders();
                        }
                        ch.pipeline()
                                .addLast("codec", new HttpClientCodec())
                                .addLast("aggregator", new HttpObjectAggregator(MAX_CONTEXT_LENGTH))
                                .addLast("protocol_handler", new WebSocketClientProtocolHandler(
                                        WebSocketClientHandshakerFactory.newHandshaker(
                                                URI.create("http://" + host + ":" + port + "/"),
                                                WebSocketVersion.V13,
                                                null,
                                                false,
                                                headers,
                                                MAX_CONTEXT_LENGTH
                                        ), true))
                                .addLast("handler_boss", SocketClient.this);
                    }
                })
                .remoteAddress(host, port)
                .connect()
                .addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) throws Exception {
                        if (future.isSuccess()) {
                            // The channel field is set only here, on success, after the pipeline
                            // was already set up.
                            logger.info("Connection succeeded, bound to: " + (channel = future.channel()));
                        } else {
                            logger.log(Level.SEVERE, "Connection failed", future.cause());
                            processAutoReconnect();
                        }
                    }
                });
    }

    private void checkEventLoopAndEnqueue(Runnable command) {
        // Runs inline when already on the event loop, keeping call order, and otherwise submits to
        // it. The channel must not be null.
        EventLoop eventLoop = channel.eventLoop();
        if (eventLoop.inEventLoop()) {
            command.run();
        } else {
            eventLoop.execute(command);
        }
    }

    private TextWebSocketFrame packetToFrame(CorePackage packet) {
        // The package is encoded twice: first to a JSON string, then as a field of the wrapper
        // with its old class name and a null source, the mirror of channelReadImpl.
        return new TextWebSocketFrame(GlobalSerializers.toJson(
                new GsonCorePackageWrapper(
                        null,
                        packet.getOldClassName(),
                        GlobalSerializers.toJson(packet)
                )
        ));
    }

    private void dispatchPacket(CorePackage packet) {
        dispatchFrame(packetToFrame(packet));
    }

    private void dispatchFrame(TextWebSocketFrame frame) {
        Channel channel = this.channel;
        // With a void promise, a write failure is not reported back to the caller.
        channel.writeAndFlush(
                frame,
                channel.voidPromise()
        );
    }

    private void validateListener(Class clazz, BiConsumer listener) {
        Objects.requireNonNull(clazz, "clazz");
        Objects.requireNonNull(listener, "listener");
    }

    @Override
    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    @Override
    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    private static class PacketForwarding {

        final Consumer consumer;
        final boolean inEventLoop;

        private PacketForwarding(Consumer consumer, boolean inEventLoop) {
            this.consumer = consumer;
            this.inEventLoop = inEventLoop;
        }

    }

    /**
     * Kept after connect so that processAutoReconnect can reuse the same host, port and
     * credentials.
     */
    private static class ConnectionData {

        final String host;
        final int port;
        final CoreCredentials credentials;

        private ConnectionData(String host, int port, CoreCredentials credentials) {
            this.host = host;
            this.port = port;
            this.credentials = credentials;
        }

    }

    private class PacketWriteTask implements Runnable {

        final CorePackage packet;

        @Override
        public void run() {
            Channel ch = channel;
            // Writes without flushing; flushCommandQueue(true) or a later writeAndFlush sends the
            // buffered frame.
            ch.write(packetToFrame(packet), ch.voidPromise());
        }

        public PacketWriteTask(CorePackage packet) {
            this.packet = packet;
        }
    }

}
