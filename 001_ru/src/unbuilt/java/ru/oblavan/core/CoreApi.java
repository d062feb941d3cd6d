/*
 * Holds one process-wide core object that owns the platform, an event bus, a scheduled thread
 * pool, an optional socket client and a registry of services keyed by interface. init must run
 * once before services can be registered. It posts an initialize event, builds the pool and reads
 * the offline flag. Services are checked against their declared required dependencies, enabled and
 * then stored. unregisterService and stop remove them and call disable, logging any failure. The
 * pool can be resized through the grow methods unless init built it in cached mode.
 */
package ru.oblavan.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import ru.oblavan.core.dependencies.ServiceDependencies;
import ru.oblavan.core.event.ApiInitializeEvent;
import ru.oblavan.core.lib.Preconditions;
import ru.oblavan.core.network.ISocketClient;

public final class CoreApi {

    /**
     * Created eagerly with the private constructor, so get() always returns this same object.
     */
    private static final CoreApi instance = new CoreApi();

    /**
     * Keyed by the interface passed to registerService, not the implementation class, so
     * getService must be asked with that interface.
     */
    private final Map<Class<? extends IService>, IService> serviceMap = new HashMap<>();
    private final EventBus<Class<?>> bus = new EventBus<>();

    private IPlatform platform;
    private ISocketClient socketClient;

    private ScheduledThreadPoolExecutor threadPool;
    private boolean offline;

    /**
     * Initialize core.
     */
    public void init(IPlatform platform) {
        // A second call throws, since platform is only set here and never cleared.
        if (this.platform != null) {
            throw new IllegalStateException("Api is already initialized!");
        }

        this.platform = Objects.requireNonNull(platform, "platform");
        // Threads are named Core Thread - 0, Core Thread - 1 and so on. They are daemons, so an
        // idle pool does not keep the JVM alive.
        ThreadFactory factory = new ThreadFactory() {

            private final AtomicInteger counter = new AtomicInteger(0);

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "Core Thread - " + Integer.toString(counter.getAndIncrement(), 10));
                t.setPriority(Thread.NORM_PRIORITY);
                t.setDaemon(true);
                return t;
            }

        };

        bus.logger = platform.getRootLogger(); // Set logger before posting
        // The event is posted before the pool below is built and before the offline flag is read.
        bus.post(new ApiInitializeEvent(this, platform));

        if (platform.isPresent("threadpool.cached")) {
            // A core size of Integer.MAX_VALUE is what isCachedPool later detects in order to
            // refuse resizing.
            threadPool = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(Integer.MAX_VALUE, factory);
            // Idle threads end after a minute, as in a cached pool, instead of piling up.
            threadPool.setKeepAliveTime(60, TimeUnit.SECONDS);
            threadPool.allowCoreThreadTimeOut(true);
        }

        else {
            int corePoolSize = platform.property("threadpool.size", 2);
            threadPool = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(corePoolSize, factory);
        }

        // Instead of throwing RejectedExecutionException, a rejected task is appended straight to
        // the work queue.
        threadPool.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                executor.getQueue().add(r);
            }
        });

        // The "offline" platform property wins. Without it, the flag is kept if already true, or
        // taken from the "oblavan.core.offline" system property.
        this.offline = platform.property("offline", this.offline || Boolean.getBoolean("oblavan.core.offline"));
        try {
            // The class is loaded only to probe the classpath. When Gson is absent the serializers
            // are skipped and init still completes.
            Class.forName("com.google.gson.Gson");
            CoreGsonSerializers.initialize();
        } catch (ClassNotFoundException ex) {
            // Ignore
        }
    }

    public <T extends IService> void registerService(Class<T> clazz, T service) {
        Preconditions.checkState(this.platform != null, "Api is not initialized yet!");
        Objects.requireNonNull(service, "service");
        Preconditions.checkState(Objects.requireNonNull(clazz, "clazz").isInterface(), "Class is not an interface!");
        // Dependencies are read from the ServiceDependencies annotation on the interface and on
        // each class in the implementation's superclass chain that is still an IService, so every
        // required service must be registered first.
        checkDependencies(clazz);
        Class<?> current = service.getClass();
        do checkDependencies((Class) current);
        while ((current = current.getSuperclass()) != null && IService.class.isAssignableFrom(current));
        // The duplicate check runs after the dependency checks, so a missing dependency is
        // reported first.
        Preconditions.checkState(!this.serviceMap.containsKey(clazz), "Service is already registered!");

        try {
            // enable() runs before the map entry is added, and any exception it throws is passed
            // to JavaInternals.throwException.
            service.enable();
        } catch (Exception ex) {
            JavaInternals.throwException(ex);
        }

        this.serviceMap.put(clazz, service);
    }

    public void unregisterService(Class<? extends IService> clazz) {
        Preconditions.checkState(this.platform != null, "Api is not initialized yet!");
        IService service = this.serviceMap.remove(Objects.requireNonNull(clazz, "clazz"));
        // For an unregistered clazz, remove returns null and requireNonNull throws a
        // NullPointerException naming service.
        disableServiceImpl(Objects.requireNonNull(service, "service"));
    }

    public void stop() {
        // Auto-reconnect is turned off before close so that the client is not reopened.
        if (socketClient != null) {
            socketClient.setAutoReconnect(false);
            socketClient.close();
        }

        Map<Class<? extends IService>, IService> map = this.serviceMap;
        int size = map.size();
        Iterator<Map.Entry<Class<? extends IService>, IService>> iterator = map.entrySet().iterator();
        // Each entry is removed from the map before its disable runs, and a failing disable is
        // only logged, so the remaining services still stop. The order follows HashMap iteration,
        // not registration order.
        for (int i = 0; i < size; i++) {
            Map.Entry<Class<? extends IService>, IService> entry = iterator.next();
            iterator.remove();
            disableServiceImpl(entry.getValue());
        }
    }

    public Set<IService> getServices() {
        // Returns a copy, so callers can change it without touching the registry.
        return new HashSet<>(this.serviceMap.values());
    }

    @SuppressWarnings("unchecked")
    public <T extends IService> T getService(Class<T> clazz) {
        return (T) this.serviceMap.get(clazz);
    }

    public boolean isRunningOnServer() {
        Preconditions.checkState(this.platform != null, "Api is not initialized yet!");
        // Throws until init has run. getPlatformServer casts without this check and throws
        // ClassCastException on a non-server platform.
        return this.platform instanceof IServerPlatform;
    }

    public IServerPlatform getPlatformServer() {
        return (IServerPlatform) this.platform;
    }

    public void growThreadPool(int amount) {
        Preconditions.checkState(threadPool != null, "Thread pool is not initialized yet!");
        Preconditions.checkState(!isCachedPool(), "Cannot resize the pool: cached");
        growThreadPoolImpl(amount);
    }

    public boolean isCachedPool() {
        // Only the cached branch of init sets the core size to Integer.MAX_VALUE.
        // growThreadPoolImpl sets core and maximum to the same finite value.
        return threadPool.getCorePoolSize() == Integer.MAX_VALUE && threadPool.getMaximumPoolSize() == Integer.MAX_VALUE;
    }

    public void safeGrowThreadPool(int size) {
        // Unlike growThreadPool, this does nothing for a cached pool instead of throwing.
        if (!isCachedPool()) {
            growThreadPoolImpl(size);
        }
    }

    public int getThreadPoolSize(int ifZero) {
        Preconditions.checkState(threadPool != null, "Thread pool is not initialized yet!");
        int coreSize = threadPool.getCorePoolSize();
        // Example: core 0 with ifZero 4 gives 4, core 0 with ifZero -1 gives 0, and core 3 gives 3
        // whatever ifZero is.
        return coreSize == 0 ? (ifZero != -1 ? ifZero : coreSize) : coreSize;
    }

    public void setSocketClient(ISocketClient socketClient) {
        // Can only be set once, so a second call throws even when it passes the same client.
        Preconditions.checkState(this.socketClient == null, "Cannot redefine socketClient");
        Objects.requireNonNull(socketClient, "socketClient");
        this.socketClient = socketClient;
    }

    public EventBus<Class<?>> bus() {
        return bus;
    }

    public static CoreApi get() {
        return instance;
    }

    public ScheduledExecutorService getThreadPool() {
        return threadPool;
    }

    private void growThreadPoolImpl(int amount) {
        int coreSize = threadPool.getCorePoolSize();
        int newSize = coreSize + amount;
        // The maximum is raised first when growing, because the executor rejects a core size above
        // the maximum. When shrinking, core drops first and then the maximum. Example: core 2 with
        // amount 3 sets max 5, then core 5; amount -1 sets core 1, then max 1.
        if (amount > 0)
            threadPool.setMaximumPoolSize(newSize);
        threadPool.setCorePoolSize(newSize);
        threadPool.setMaximumPoolSize(newSize);
    }

    private void disableServiceImpl(IService service) {
        try {
            service.disable();
        } catch (Exception ex) {
            platform.getRootLogger().log(Level.SEVERE, "Unable to disable service", ex);
        }
    }

    /**
     * Only dependencies marked required are checked. Each class they list must already be a key in
     * serviceMap, or checkState fails with a message naming that class.
     */
    private void checkDependencies(Class<? extends IService> clazz) {
        ServiceDependencies dependencies = clazz.getAnnotation(ServiceDependencies.class);
        if (dependencies != null) {
            Map<Class<? extends IService>, IService> serviceMap = this.serviceMap;
            for (ServiceDependencies.Dependency dependency : dependencies.value()) {
                if (dependency.required()) {
                    for (Class<? extends IService> required : dependency.value()) {
                        Preconditions.checkState(serviceMap.containsKey(required), "Missing required service: " + required.getName());
                    }
                }
            }
        }
    }

    private CoreApi() { }

    /**
     * @return the currently running platform
     */
    public IPlatform getPlatform() {
        return platform;
    }

    /**
     * @return {@code null} until {@link #setSocketClient(ISocketClient) setSocketClient} is called.
     */
    public ISocketClient getSocketClient() {
        return socketClient;
    }

    public boolean isOffline() {
        return this.offline;
    }
}
