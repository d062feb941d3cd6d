/*
 * Runs a WebSocket client over Netty that connects to a remote host, sends a greeting package with
 * the given credentials once the WebSocket upgrade finishes, and then exchanges packages as JSON
 * text frames while also accepting binary frames. Writes made before the greeting succeeds are
 * parked in a command queue and replayed, in order, on the event loop once the handshake is done.
 * Incoming frames are resolved to local package classes by their wire class name, matched against
 * pending response futures and registered listeners, and then handed to a task scheduler. One
 * static single-threaded event loop group, epoll when available and NIO otherwise, serves every
 * instance. A close or a failed connect clears queued work, fails pending responses and, if
 * enabled, schedules a reconnect 1.5 seconds later.
 */
package ru.oblavan.core.network;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalCause;
import com.google.common.collect.HashMultimap;
import com.google.gson.GsonBuilder;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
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
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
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

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.CoreCredentials;
import ru.oblavan.core.EventBus;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.IPlatform;
import ru.oblavan.core.IServerPlatform;
import ru.oblavan.core.JavaInternals;
import ru.oblavan.core.JavaTaskScheduler;
import ru.oblavan.core.LinkedRunnable;
import ru.oblavan.core.event.TowerEvent;
import ru.oblavan.core.lib.Preconditions;
import ru.oblavan.core.network.packages.CanExecutePackage;
import ru.oblavan.core.network.packages.ForwardPackagePackage;
import ru.oblavan.core.network.packages.GreetingPackage;
import ru.oblavan.core.realm.RealmId;

import sun.misc.Unsafe;

import static ru.oblavan.core.GlobalSerializers.fromJson;
import static ru.oblavan.core.GlobalSerializers.toJson;
import static ru.oblavan.core.util.UtilNetty.readString;

/**
 * Sharable is required because connectImpl adds this same instance to the pipeline of every new
 * channel on each reconnect, and Netty rejects adding a non-sharable handler more than once.
 */
@ChannelHandler.Sharable
public final class SocketClient extends SimpleChannelInboundHandler<WebSocketFrame> implements ISocketClient {

    /**
     * Used as an identity sentinel in handlePacket: if the chain is still this exact object, no
     * response or listener work was added.
     */
    private final static LinkedRunnable NOOP_RUNNABLE = () -> {};
    /**
     * Lets readBinaryFrame create package instances without running any constructor.
     */
    private final static Unsafe UNSAFE = JavaInternals.unsafe();
    /**
     * This limit caps both the aggregated HTTP response and the WebSocket frame payload. The
     * default is 65536 bytes; -Doblavan.core.net-context-limit=131072 raises it to 128 KiB.
     */
    private final static int MAX_CONTEXT_LENGTH = Integer.getInteger("oblavan.core.net-context-limit", 64 * 1024); // 64 kb

    //<editor-fold desc="Netty stuff">
    private static Class<? extends SocketChannel> CHANNEL_CLASS;
    /**
     * One thread carries all channel I/O, every task passed to schedule, and reconnect timers for
     * every client instance.
     */
    private static EventLoopGroup GROUP;
    static {
        boolean HAS_EPOLL;
        // Checking the class by name first lets the NIO fallback work when the epoll classes are
        // not on the classpath.
        try {
            Class.forName("io.netty.channel.epoll.Epoll");
            // The system property forces NIO even where native epoll is usable.
            HAS_EPOLL = !Boolean.getBoolean("oblavan.net.disable-native-transport") && Epoll.isAvailable();
        } catch (ClassNotFoundException ignored) {
            HAS_EPOLL = false;
        }
        // The channel class and group type must match, or channel registration fails.
        if(HAS_EPOLL) {
            CHANNEL_CLASS = EpollSocketChannel.class;
            GROUP = new EpollEventLoopGroup(1);
        } else {
            CHANNEL_CLASS = NioSocketChannel.class;
            GROUP = new NioEventLoopGroup(1);
        }
    }

    private final Logger logger;
    /**
     * Maps wire class names to local classes; a null value records a name already known to have no
     * class, so reflection is not retried for it.
     */
    private final Map<String, Class<? extends CorePackage>> oldToNewMap = new HashMap<>(64);
    /**
     * Holds futures from awaitResponse keyed by package id, each dropped 10 seconds after it is
     * put.
     */
    private final Cache<String, CompletableFuture> responseCache = CacheBuilder.newBuilder()
            .concurrencyLevel(3)
            .expireAfterWrite(10, TimeUnit.SECONDS)
            .removalListener(notification -> {
                // Expiry fails a pending future with a timeout. Other removal causes, such as
                // invalidateAll in closeImpl, fail it because the connection is gone.
                CompletableFuture callback = (CompletableFuture) notification.getValue();
                // The isDone check leaves alone a future that handlePacket already completed
                // before the entry expired or was invalidated.
                if(!callback.isDone()) callback.completeExceptionally(notification.getCause() == RemovalCause.EXPIRED
                        ? new TimeoutException("Package " + notification.getKey() + " timed out")
                        : new IllegalStateException("Tower is not available!"));
            }).build();
    /**
     * Monitor for waitForHandshake, notified by the handshake write listener.
     */
    private final Object handshakeLock = new Object();

    /**
     * Stays null until a connect succeeds, is set in the connect listener, and is reset to null by
     * closeImpl.
     */
    private Channel channel;

    private ConnectionData connectionData;
    private boolean autoReconnect = true;
    /**
     * Volatile because the event loop sets it while caller threads read it; connectImpl clears it
     * at the start of each attempt.
     */
    private volatile boolean handshaked;
    private boolean debugReads;
    private boolean debugWrites;
    //</editor-fold>

    private final Set<Capability> capabilities = new HashSet<>(16, 1.0F);
    /**
     * Concurrent because commands are offered from any thread and drained on the event loop.
     */
    private final Queue<Runnable> commandQueue = new ConcurrentLinkedQueue<>();
    /**
     * Not thread-safe by itself, so every access synchronizes on the map.
     */
    private final HashMultimap<Class<? extends CorePackage>, BiConsumer<RealmId, CorePackage>> listenerMap = HashMultimap.create();
    /**
     * Wire class names dropped before any class lookup or deserialization.
     */
    private final Set<String> ignoredPackets = new HashSet<>(16, 1.0F);

    @Override
    public ChannelFuture connect(String host, int port, CoreCredentials credentials) {
        // Only ports 1 to 65535 pass; 0 is rejected too.
        Objects.requireNonNull(host, "host");
        Preconditions.checkState(port > 0 && port <= 65535, "Port is out of range! ( < 0 || > 65535)");
        Objects.requireNonNull(credentials, "credentials");

        // Stored so processAutoReconnect can reuse the same host, port and credentials; the
        // returned future covers the TCP connect only, not the greeting.
        connectionData = new ConnectionData(host, port, credentials);
        return connectImpl(connectionData);
    }

    /**
     * Blocks with no timeout until a greeting write succeeds; the loop handles spurious wakeups,
     * and SneakyThrows rethrows InterruptedException unchecked. It must not be called on the event
     * loop thread, since that thread is the one that sets the flag.
     */
    @Override
    @SneakyThrows
    public void waitForHandshake() {
        synchronized (handshakeLock) {
            while (!handshaked) {
                handshakeLock.wait();
            }
        }
    }

    @Override
    public void write(CorePackage corePackage) {
        if (isHandshakeSent()) {
            checkEventLoopAndEnqueue(() -> {
                // Draining the queue first keeps earlier deferred writes ahead of this package;
                // the final writeAndFlush then flushes them all together.
                flushCommandQueue(false);
                dispatchPacket(corePackage);
            });
            return;
        }

        // Before the handshake the package is queued as a PacketWriteTask, which flushCommandQueue
        // treats as a write needing a flush.
        offerCommand(new PacketWriteTask(corePackage));
        // The handshake may have drained the queue after the check above.
        if (isHandshakeSent()) checkEventLoopAndEnqueue(() -> flushCommandQueue(true));
    }

    @Override
    public void forward(RealmId realmId, CorePackage corePackage) {
        // The package travels as its wire class name plus its JSON inside a forwarding package for
        // the given realm, using the same queueing rules as write.
        write(new ForwardPackagePackage(realmId, corePackage.getOldClassName(), toJson(corePackage)));
    }

    @Override
    public void ignorePackets(Iterable<String> packets) {
        // Only adds names; nothing here removes an ignored name.
        Set<String> ignoredPackets = this.ignoredPackets;
        for(String packet : packets) {
            ignoredPackets.add(packet);
        }
    }

    @Override
    public void registerCapability(Capability capability) {
        // An update is sent only when the set actually changed; the stored entry is the mapped
        // copy with the wire class name.
        if(capabilities.add(map(capability))) {
            updateCapabilities();
        }
    }

    @Override
    public void registerCapabilities(Capability... capabilities) {
        // Overwrites the caller's array in place with the mapped copies before adding them.
        for (int i = 0, length = capabilities.length; i < length; i++) {
            capabilities[i] = map(capabilities[i]);
        }

        // Collections.addAll returns true if at least one element was new, so one update covers
        // the whole call.
        if (Collections.addAll(this.capabilities, capabilities)) {
            updateCapabilities();
        }
    }

    @Override
    public void removeCapability(Capability capability) {
        if(capabilities.remove(map(capability))) {
            updateCapabilities();
        }
    }

    @Override
    public void removeCapabilities(Capability... capabilities) {
        // Collects removals so that at most one capability update is sent for the whole call.
        boolean removedAny = false;
        Set<Capability> all = this.capabilities;
        for(int i = 0, length = capabilities.length; i < length; i++) {
            if(all.remove(map(capabilities[i]))) removedAny = true;
        }
        if(removedAny) updateCapabilities();
    }

    @Override
    public ChannelFuture writeFuture(CorePackage corePackage) {
        // Needs only an open channel, not a completed handshake; queued commands run on the
        // calling thread, and the returned future reports this write's outcome.
        Preconditions.checkState(isConnected(), "Cannot use this while client is disconnected!");
        flushCommandQueue(false);
        return channel.writeAndFlush(toFrame(corePackage));
    }

    @Override
    public void close() {
        // Because closeImpl ends with processAutoReconnect, close reconnects later unless
        // setAutoReconnect(false) was called first.
        if(isConnected()) closeImpl();
    }

    @Override
    public boolean isConnected() {
        return channel != null && channel.isOpen();
    }

    @Override
    public boolean isHandshakeSent() {
        // A handshake counts only while the channel is still open.
        return isConnected() && handshaked;
    }

    @Override
    public void updateGson(Consumer<GsonBuilder> consumer) {
        // Changes the shared serializer configuration that toJson and fromJson use everywhere, not
        // just in this client.
        GlobalSerializers.configure(consumer);
    }

    @Override
    public void registerMapping(String oldClass, Class<? extends CorePackage> newClass) {
        // An explicit mapping is found first in findPackageClass, so it takes precedence over the
        // name-derived lookup.
        oldToNewMap.put(oldClass, newClass);
    }

    @Override
    @SneakyThrows
    public void registerMapping(String oldClass, String newClass) {
        //noinspection unchecked
        oldToNewMap.put(oldClass, (Class<? extends CorePackage>) Class.forName(newClass));
    }

    @Override
    public <T extends CorePackage> void addListener(Class<T> clazz, BiConsumer<RealmId, T> listener) {
        // Listeners are looked up by the package's exact runtime class, so a listener registered
        // for a supertype does not receive subclasses.
        validateListener(clazz, listener);
        synchronized (listenerMap) {
            listenerMap.put(clazz, (BiConsumer<RealmId, CorePackage>) listener);
        }
    }

    @Override
    public <T extends CorePackage> void removeListener(Class<T> clazz, BiConsumer<RealmId, T> listener) {
        validateListener(clazz, listener);
        synchronized (listenerMap) {
            // Removal matches by equals, so the same listener instance passed to addListener must
            // be given.
            listenerMap.remove(clazz, listener);
        }
    }

    @Override
    public void schedule(Runnable command, long delay, TimeUnit unit) {
        // Runs on the shared group rather than on a channel, so it works while disconnected;
        // reconnects depend on this.
        GROUP.schedule(command, delay, unit);
    }

    @Override
    public void writeBatch(CorePackage... packages) {
        final int length = packages.length;
        if(length == 0) {
            return;
        }
        if(!isHandshakeSent()) {
            // The whole batch is deferred; when replayed after handshaked becomes true, the
            // re-entrant call takes the direct path below.
            offerCommand(() -> writeBatch(packages));
            return;
        }
        // The lambda reads channel when it runs, not when it was queued.
        checkEventLoopAndEnqueue(() -> {
            final Channel ch = channel;
            for(int i = 0; i < length; i++) {
                // Void promises skip per-write futures, and the single flush afterwards sends the
                // whole batch at once.
                ch.write(toFrame(packages[i]), ch.voidPromise());
            }
            ch.flush();
        });
    }

    @Override
    public void writeBatch(List<CorePackage> packages) {
        if(packages.isEmpty()) {
            return;
        }
        if(!isHandshakeSent()) {
            offerCommand(() -> writeBatch(packages));
            return;
        }
        checkEventLoopAndEnqueue(() -> {
            // Size is read when the task runs, so the list is read at that time, not when
            // writeBatch was called.
            final int size = packages.size();
            final Channel ch = channel;
            for(int i = 0; i < size; i++) {
                ch.write(toFrame(packages.get(i)), ch.voidPromise());
            }
            ch.flush();
        });
    }

    @Override
    public void writeBatch(Collection<CorePackage> packages) {
        if(packages.isEmpty()) {
            return;
        }
        if(!isHandshakeSent()) {
            offerCommand(() -> writeBatch(packages));
            return;
        }
        checkEventLoopAndEnqueue(() -> {
            final int size = packages.size();
            final Channel ch = channel;
            final Iterator<CorePackage> it = packages.iterator();
            // The size read before the loop sets how many times next is called on the iterator.
            for(int i = 0; i < size; i++) {
                ch.write(toFrame(it.next()), ch.voidPromise());
            }
            ch.flush();
        });
    }

    /**
     * Only registers a future under the packet's id and sends nothing, so registering before
     * writing the packet keeps a quick reply from arriving with no entry to complete. A second
     * call with the same id replaces the entry, and the removal listener fails the earlier future
     * with IllegalStateException.
     */
    @Override
    public <T extends CorePackage, R extends CorePackage> CompletableFuture<R> awaitResponse(T packet) {
        CompletableFuture<R> future = new CompletableFuture<>();
        if(!isConnected()) {
            future.completeExceptionally(new IllegalStateException("Tower is not available!"));
            return future;
        }
        responseCache.put(packet.getId(), future);
        return future;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Fired by WebSocketClientProtocolHandler once the upgrade response is accepted; only then
        // is the greeting sent.
        if (evt == WebSocketClientProtocolHandler.ClientHandshakeStateEvent.HANDSHAKE_COMPLETE)
            sendHandshake(connectionData.credentials);
    }

    @Override
    public boolean acceptInboundMessage(Object msg) throws Exception {
        // Other frame types are passed on unhandled; accepted frames are released after
        // channelRead0 returns, so their content must be fully read inside it.
        return msg instanceof TextWebSocketFrame || msg instanceof BinaryWebSocketFrame;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, WebSocketFrame msg) throws Exception {
        if (msg instanceof TextWebSocketFrame) {
            readTextFrame((TextWebSocketFrame) msg);
        } else if (msg instanceof BinaryWebSocketFrame) {
            readBinaryFrame((BinaryWebSocketFrame) msg);
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // Covers remote closes and errors as well as local ones; the null check in closeImpl makes
        // the call after close a no-op.
        closeImpl();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Only logs; the channel is left as it is.
        logger.log(Level.SEVERE, "SocketClient exception", cause);
    }

    /**
     * With an unreachable host each failed attempt reschedules itself, so attempts start about 2.5
     * seconds apart: 1000 ms connect timeout plus the 1500 ms delay.
     */
    private void processAutoReconnect() {
        if(autoReconnect) {
            logger.warning("Automatically reconnecting in next 1.5 seconds");
            schedule(() -> connectImpl(connectionData), 1500, TimeUnit.MILLISECONDS);
        }
    }

    private void sendHandshake(CoreCredentials credentials) {
        //<editor-fold desc="Handshake preparation">
        IPlatform platform = IPlatform.get();
        GreetingPackage greetingPackage = new GreetingPackage();

        // Server platforms advertise their bind address; others report this channel's local socket
        // address.
        InetSocketAddress address = platform instanceof IServerPlatform
                ? platform.getBindAddress()
                : (InetSocketAddress) channel.localAddress();

        greetingPackage.setHost(address.getAddress().getHostAddress());
        greetingPackage.setPort(address.getPort());
        greetingPackage.setLogin(credentials.getLogin());
        greetingPackage.setPassword(credentials.getPassword());
        greetingPackage.setRealmId(credentials.getRealmId());
        //</editor-fold>

        final EventBus<Class<?>> bus = CoreApi.get().bus();
        // Posted before the greeting is serialized and written.
        bus.post(new TowerEvent.Handshaking(this, greetingPackage));

        // FIRE_EXCEPTION_ON_FAILURE also sends a write failure to exceptionCaught for logging; the
        // close in the else branch then leads through channelInactive to closeImpl and a
        // reconnect.
        channel.writeAndFlush(toFrame(greetingPackage)).addListeners(ChannelFutureListener.FIRE_EXCEPTION_ON_FAILURE, new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if(future.isSuccess()) {
                    Set<Capability> capabilities = SocketClient.this.capabilities;
                    // The server learns capabilities before any queued package reaches it.
                    // handshaked becomes true before the queue is drained, so deferred batches
                    // write directly when replayed.
                    if(!capabilities.isEmpty())
                        dispatchPacket(new CanExecutePackage(new ArrayList<>(capabilities)));
                    handshaked = true;
                    flushCommandQueue(true);
                    // Posted only after queued commands ran, so Connected subscribers see the
                    // queue already drained.
                    bus.post(new TowerEvent.Connected(SocketClient.this));
                    // Wakes every thread parked in waitForHandshake.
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
        // ConcurrentLinkedQueue is unbounded and its offer returns true, so this error marks a
        // case the queue does not produce.
        if(!commandQueue.offer(command)) {
            throw new AssertionError("Failed to offer command!");
        }
    }

    void updateCapabilities() {
        // Sends the full current set, not a change; before the handshake nothing is sent because
        // sendHandshake sends the set itself.
        if(isHandshakeSent()) write(new CanExecutePackage(new ArrayList<>(capabilities)));
    }

    private void flushCommandQueue(boolean flush) {
        Queue<Runnable> queue = commandQueue;
        boolean hasWrites = false;
        Runnable command;
        // Runs commands in FIFO order, including any offered while draining, until the queue is
        // empty.
        while((command = queue.poll()) != null) {
            command.run();
            hasWrites = hasWrites || (command instanceof PacketWriteTask);
        }
        // Only PacketWriteTask writes without flushing; deferred batches flush themselves. For
        // example, two queued write tasks and one batch give hasWrites true and one extra flush.
        if(flush && hasWrites) channel.flush();
    }

    private void closeImpl() {
        final Channel channel = this.channel;
        if(channel == null) {
            return;
        }
        // The channel is set to null before Disconnected is posted, so subscribers see isConnected
        // as false.
        logger.info("Client shutdown");
        channel.close();
        this.channel = null;
        CoreApi.get().bus().post(new TowerEvent.Disconnected(this));
        // Deferred writes from the lost session are dropped rather than replayed on the next
        // connection, and invalidateAll fails every pending response future through the removal
        // listener.
        commandQueue.clear();
        responseCache.invalidateAll();
        processAutoReconnect();
    }

    @SuppressWarnings("unchecked")
    private <T extends CorePackage> Class<T> findPackageClass(String oldClass) {
        //Is packet ignored?
        if (ignoredPackets.contains(oldClass)) return null;
        //Cached lookup
        Class<T> cls = (Class<T>) oldToNewMap.get(oldClass);
        // A missing entry is resolved by reflection once. For an unknown name the first call
        // stores null, and later calls return null through containsKey without calling
        // Class.forName again.
        if (cls == null) {
            //Class already known to be missing
            if (oldToNewMap.containsKey(oldClass)) return null;
            //Reflection stuff
            String newClassName = PacketNameHelper.getNewClassName(oldClass);
            try {
                cls = (Class<T>) Class.forName(newClassName);
                oldToNewMap.put(oldClass, cls);
            } catch (ClassNotFoundException ex) {
                oldToNewMap.put(oldClass, null);
                return null;
            }
        }
        return cls;
    }

    /**
     * The frame holds the wire class name, then the package body read by the package itself, then
     * the source realm string; a null source gives a null realm.
     */
    private <T extends CorePackage> void readBinaryFrame(BinaryWebSocketFrame frame) throws Exception {
        ByteBuf buffer = frame.content();
        String oldClass = readString(buffer, Short.MAX_VALUE);

        Class<T> cls = findPackageClass(oldClass);
        if (cls == null) return;

        //Actual deserialize internals
        T packet = (T) UNSAFE.allocateInstance(cls);
        packet.read(buffer);
        String source = readString(buffer, Short.MAX_VALUE);

        if (debugReads) logger.warning("IN » " + toJson(packet));

        handlePacket(source == null? null : RealmId.unsafeOf(source), packet);
    }

    /**
     * The text is a wrapper object holding the class name, the package JSON and an optional source
     * realm.
     */
    private <T extends CorePackage> void readTextFrame(TextWebSocketFrame frame) {
        String text = frame.text();
        if (debugReads) logger.warning("IN » " + text);

        GsonCorePackageWrapper wrapper = fromJson(text, GsonCorePackageWrapper.class);

        Class<T> cls = findPackageClass(wrapper.className);
        if (cls == null) return;

        T packet = fromJson(wrapper.objectData, cls);
        String source = wrapper.source;
        handlePacket(source == null? null : RealmId.unsafeOf(source), packet);
    }

    /**
     * Builds one chain, response completion first and listeners second, and runs it on the task
     * scheduler rather than on the event loop.
     */
    private void handlePacket(RealmId from, CorePackage packet) {
        LinkedRunnable runnable = NOOP_RUNNABLE;

        String id = packet.getId();
        if (id != null) {
            CompletableFuture callback = responseCache.getIfPresent(id);
            if (callback != null && !callback.isDone()) {
                runnable = runnable.andThen(() -> callback.complete(packet));
            }
        }

        Class<? extends CorePackage> clazz = packet.getClass();
        Set<BiConsumer<RealmId, CorePackage>> listeners;
        synchronized (listenerMap) {
            // The copy is taken under the lock, so listeners added or removed during dispatch do
            // not affect this packet.
            listeners = new HashSet<>(listenerMap.get(clazz));
        }
        if (!listeners.isEmpty()) {
            runnable = runnable.andThen(() -> notifyListeners(listeners, from, packet));
        }

        // When there is no pending future, no listener and no release needed, nothing is
        // scheduled; otherwise the release runs after all other work.
        if(runnable != NOOP_RUNNABLE || packet.shouldRelease()) {
            JavaTaskScheduler.scheduler().invoke(runnable.andThen(packet::trySingleRelease));
        }
    }

    /**
     * An exception from one listener propagates out of forEach, so the listeners after it are not
     * called for this packet.
     */
    private void notifyListeners(Collection<BiConsumer<RealmId, CorePackage>> listeners, RealmId from, CorePackage packet) {
        listeners.forEach(listener -> listener.accept(from, packet));
    }

    private ChannelFuture connectImpl(ConnectionData data) {
        // Cleared so that waitForHandshake blocks until this new session's greeting succeeds.
        handshaked = false;
        final String host = data.host;
        final int port = data.port;
        return new Bootstrap()
                .channel(CHANNEL_CLASS)
                .group(GROUP)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 1000)
                .handler(new ChannelInitializer<Channel>() {
                    // Codec and aggregator handle the HTTP upgrade, the protocol handler performs
                    // the WebSocket handshake and frame coding, and this instance comes last; the
                    // http scheme means there is no TLS handler.
                    protected void initChannel(Channel ch) throws Exception {
                        final ChannelConfig config = ch.config();
                        config.setOption(ChannelOption.IP_TOS, 0x18); /* Low delay, high bandwidth */
                        config.setAllocator(PooledByteBufAllocator.DEFAULT);
                        config.setOption(ChannelOption.TCP_NODELAY, true);
                        config.setOption(ChannelOption.SO_KEEPALIVE, true);
                        //<editor-fold desc="Handler stuff">
                        ch.pipeline()
                                .addLast("codec", new HttpClientCodec())
                                .addLast("aggregator", new HttpObjectAggregator(MAX_CONTEXT_LENGTH))
                                .addLast("protocol_handler", new WebSocketClientProtocolHandler(WebSocketClientHandshakerFactory.newHandshaker(URI.create("http://" + host + ":" + port + "/"), WebSocketVersion.V13, null, false, new DefaultHttpHeaders(), MAX_CONTEXT_LENGTH), true))
                                .addLast("handler_boss", SocketClient.this);
                        //</editor-fold>
                    }
                })
                .remoteAddress(host, port)
                .connect()
                .addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) throws Exception {
                        if (future.isSuccess()) {
                            // Writes stay deferred until this assignment, since isConnected reads
                            // channel.
                            logger.info("Connection succeeded, bound to: " + (channel = future.channel()));
                        } else {
                            logger.log(Level.SEVERE, "Connection failed", future.cause());
                            // A channel that never became active does not fire channelInactive, so
                            // the reconnect has to be scheduled here.
                            processAutoReconnect();
                        }
                    }
                });
    }

    //<editor-fold desc="Utility stuff">
    private WebSocketFrame toFrame(CorePackage corePackage) {
        // The package's own JSON is embedded as a string inside the wrapper's JSON; outgoing
        // wrappers carry a null source.
        String json = GlobalSerializers.toJson(
                new GsonCorePackageWrapper(
                        null,
                        corePackage.getOldClassName(),
                        toJson(corePackage)
                )
        );
        // The greeting carries credentials, so it is kept out of the debug log
        if (debugWrites && !(corePackage instanceof GreetingPackage)) logger.warning("OUT » " + json);
        return new TextWebSocketFrame(json);
    }

    /**
     * Inline execution on the event loop keeps the order with queue draining during the handshake;
     * from other threads tasks run in submission order.
     */
    private void checkEventLoopAndEnqueue(Runnable command) {
        EventLoop eventLoop = channel.eventLoop();
        if(eventLoop.inEventLoop()) {
            command.run();
        } else {
            eventLoop.execute(command);
        }
    }

    private void dispatchPacket(CorePackage packet) {
        dispatchFrame(toFrame(packet));
    }

    /**
     * The void promise means write failures are not reported back to the caller here.
     */
    private void dispatchFrame(WebSocketFrame frame) {
        final Channel channel = this.channel;
        channel.writeAndFlush(frame, channel.voidPromise());
    }

    private static void validateListener(Class clazz, BiConsumer listener) {
        Objects.requireNonNull(clazz, "clazz");
        Objects.requireNonNull(listener, "listener");
    }

    /**
     * Builds a new capability with the class name converted to its wire form and the notification
     * and multi flags copied over.
     */
    private static Capability map(Capability capability) {
        return Capability.builder()
                .className(PacketNameHelper.getOldClassName(capability.getClassName()))
                .notification(capability.notification)
                .multi(capability.multi)
                .build();
    }
    //</editor-fold>

    public SocketClient(Logger logger) {
        this.logger = logger;
    }

    /**
     * Read when the channel closes or a connect fails; it decides whether a reconnect is
     * scheduled.
     */
    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    /**
     * Logs each incoming package at warning level.
     */
    public void setDebugReads(boolean debugReads) {
        this.debugReads = debugReads;
    }

    /**
     * Logs each outgoing package at warning level, leaving out the greeting.
     */
    public void setDebugWrites(boolean debugWrites) {
        this.debugWrites = debugWrites;
    }

    /**
     * Snapshot of connect arguments reused by every reconnect attempt.
     */
    @RequiredArgsConstructor(access = AccessLevel.PRIVATE)
    private static class ConnectionData {
        final String host;
        final int port;
        final CoreCredentials credentials;
    }

    /**
     * Writes without flushing; flushCommandQueue uses this type to decide on a final flush, and it
     * reads channel when it runs.
     */
    private class PacketWriteTask implements Runnable {
        final CorePackage packet;

        @Override
        public void run() {
            final Channel ch = channel;
            ch.write(toFrame(packet), ch.voidPromise());
        }

        public PacketWriteTask(CorePackage packet) {
            this.packet = packet;
        }
    }
}
