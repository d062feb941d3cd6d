/*
 * Holds the process-wide singleton that ties a platform to a shared event bus, a thread pool, an
 * optional socket client and a registry of services keyed by interface. init must run first and
 * only once: it stores the platform and posts ApiInitializeEvent on the bus. It then builds the
 * pool and the offline flag from platform properties and, when Gson can be loaded, sets up the
 * JSON adapters. registerService checks required dependencies against the registry, enables the
 * service and stores it. unregisterService and stop remove services and disable them, logging
 * disable failures instead of throwing them. The pool can be resized later unless it is a cached
 * pool.
 */
package ru.oblavan.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import ru.oblavan.core.dependencies.ServiceDependencies;
import ru.oblavan.core.event.ApiInitializeEvent;
import ru.oblavan.core.lib.Preconditions;
import ru.oblavan.core.network.ISocketClient;

public final class CoreApi {

    /**
     * Created when the class loads; get() returns it, and the private constructor keeps it the
     * only instance.
     */
    private static final CoreApi instance = new CoreApi();

    /**
     * Keyed by the interface passed to registerService, not by the implementation class;
     * checkDependencies looks up required services here.
     */
    private final Map<Class<? extends IService>, IService> serviceMap = new HashMap<>();
    /**
     * Stays null until init, so the null checks on it act as the initialized flag.
     */
    private IPlatform platform;
    private ISocketClient socketClient;
    private final EventBus bus = new EventBus();
    private ThreadPoolExecutor threadPool;
    private boolean offline;

    public void init(IPlatform platform) {
        if (this.platform != null)
            throw new IllegalStateException("Api is already initialized!");
        this.platform = Objects.requireNonNull(platform, "platform");
        ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(0);

            @Override
            public Thread newThread(Runnable r) {
                return JavaInternals.spawnCoreThread(r, counter);
            }
        };
        // The logger is set before the first post so that a listener failing on ApiInitializeEvent
        // can be logged. Listeners of this event run before the pool exists, so during it
        // getThreadPool returns null and growThreadPool fails its state check. Properties those
        // listeners set on the platform are still seen by the reads below.
        bus.logger = platform.getRootLogger();
        bus.post(new ApiInitializeEvent(this, platform));
        // The key only has to be present to select the cached pool, whatever its value; otherwise
        // threadpool.size, default 2, sets the size of a fixed pool.
        if (platform.isPresent("threadpool.cached")) {
            threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool(factory);
        } else {
            int corePoolSize = platform.property("threadpool.size", 2);
            threadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(corePoolSize, factory);
        }
        // A rejected task is put on the executor's queue instead of raising
        // RejectedExecutionException; the handler itself does not start it.
        threadPool.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                executor.getQueue().add(r);
            }
        });
        // The platform's "offline" property wins. Without it, the oblavan.core.offline system
        // property decides.
        offline = CoreApi.this.platform.property("offline", offline || Boolean.getBoolean("oblavan.core.offline"));
        // Gson is looked up by name first, so CoreGsonSerializers, whose static block registers
        // the adapters, is touched only when Gson exists. Without Gson the ClassNotFoundException
        // is ignored and no adapters are set up.
        try {
            Class.forName("com.google.gson.Gson");
            CoreGsonSerializers.initialize();
        } catch (ClassNotFoundException ignored) {}
    }

    @SuppressWarnings("unchecked")
    public <T extends IService> void registerService(Class<T> clazz, T service) {
        Preconditions.checkState(platform != null, "Api is not initialized yet!");
        Objects.requireNonNull(service, "service");
        Preconditions.checkState(Objects.requireNonNull(clazz, "clazz").isInterface(), "Class is not an interface!");
        // Dependencies are checked on the key interface, then on the implementation class and on
        // each superclass up to the first one that no longer implements IService.
        checkDependencies(clazz);
        Class<?> current = service.getClass();
        do {
            checkDependencies((Class<? extends IService>) current);
        } while ((current = current.getSuperclass()) != null && IService.class.isAssignableFrom(current));
        // The duplicate check comes after the dependency checks, so a missing dependency is
        // reported first.
        Preconditions.checkState(!serviceMap.containsKey(clazz), "Service is already registered!");
        try {
            service.enable();
        } catch (Exception ex) {
            JavaInternals.throwException(ex);
        }
        // The service is stored only after enable() returns, so getService(clazz) yields null
        // while enable runs.
        serviceMap.put(clazz, service);
    }

    public void unregisterService(Class<? extends IService> clazz) {
        Preconditions.checkState(platform != null, "Api is not initialized yet!");
        // Removing an interface that is not registered gives null, and requireNonNull then throws
        // NullPointerException with the message service.
        IService service = serviceMap.remove(Objects.requireNonNull(clazz, "clazz"));
        disableServiceImpl(Objects.requireNonNull(service, "service"));
    }

    public void stop() {
        // Auto-reconnect is turned off before closing, so the client does not reconnect after
        // stop.
        ISocketClient client = socketClient;
        if (client != null) {
            client.setAutoReconnect(false);
            client.close();
        }
        Map<Class<? extends IService>, IService> map = serviceMap;
        // Each entry is removed from the map before its service is disabled. The order follows
        // HashMap iteration, not registration, and a failing disable is only logged, so the loop
        // goes on.
        int size = map.size();
        Iterator<Map.Entry<Class<? extends IService>, IService>> iterator = map.entrySet().iterator();
        for (int i = 0; i < size; i++) {
            Map.Entry<Class<? extends IService>, IService> entry = iterator.next();
            iterator.remove();
            disableServiceImpl(entry.getValue());
        }
    }

    public Set<IService> getServices() {
        // Returns a copy, so later registrations do not change a set a caller already holds.
        return new HashSet<>(serviceMap.values());
    }

    @SuppressWarnings("unchecked")
    public <T extends IService> T getService(Class<T> clazz) {
        // Returns null when nothing is registered under exactly this interface.
        return (T) serviceMap.get(clazz);
    }

    public boolean isRunningOnServer() {
        Preconditions.checkState(platform != null, "Api is not initialized yet!");
        return platform instanceof IServerPlatform;
    }

    public IPlatform getPlatform() {
        return platform;
    }

    public IServerPlatform getPlatformServer() {
        // Throws ClassCastException on a platform that is not a server, and returns null before
        // init.
        return (IServerPlatform) platform;
    }

    public void growThreadPool(int amount) {
        Preconditions.checkState(threadPool != null, "Thread pool is not initialized yet!");
        Preconditions.checkState(!isCachedPool(), "Cannot resize the pool: cached");
        growThreadPoolImpl(amount);
    }

    public boolean isCachedPool() {
        // A cached pool has no core threads and an unbounded maximum
        return threadPool.getCorePoolSize() == 0 && threadPool.getMaximumPoolSize() == Integer.MAX_VALUE;
    }

    public void safeGrowThreadPool(int size) {
        // Does nothing on a cached pool instead of throwing; unlike growThreadPool, it does not
        // check that init ran.
        if (!isCachedPool())
            growThreadPoolImpl(size);
    }

    public int getThreadPoolSize(int ifZero) {
        Preconditions.checkState(threadPool != null, "Thread pool is not initialized yet!");
        int coreSize = threadPool.getCorePoolSize();
        // Returns the core size, except when the core size is 0, as in a cached pool. Then it
        // returns ifZero, unless ifZero is -1: on a cached pool getThreadPoolSize(4) gives 4 and
        // getThreadPoolSize(-1) gives 0.
        return coreSize == 0 ? ifZero != -1 ? ifZero : coreSize : coreSize;
    }

    public ISocketClient getSocketClient() {
        return socketClient;
    }

    public void setSocketClient(ISocketClient socketClient) {
        // The client can be set only once.
        Preconditions.checkState(this.socketClient == null, "Cannot redefine socketClient");
        this.socketClient = Objects.requireNonNull(socketClient, "socketClient");
    }

    public EventBus bus() {
        return bus;
    }

    public boolean isOffline() {
        return offline;
    }

    public static CoreApi get() {
        return instance;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    private void growThreadPoolImpl(int amount) {
        int coreSize = threadPool.getCorePoolSize();
        int newSize = coreSize + amount;
        // The order keeps the core size from exceeding the maximum at any step, which
        // ThreadPoolExecutor can reject with IllegalArgumentException. A fixed pool of 2 grown by
        // 3 raises the maximum to 5, then the core to 5; grown by -1, it lowers the core to 1,
        // then the maximum to 1. A result below 1 ends in IllegalArgumentException.
        if (newSize > threadPool.getMaximumPoolSize()) {
            threadPool.setMaximumPoolSize(newSize);
            threadPool.setCorePoolSize(newSize);
        } else {
            threadPool.setCorePoolSize(newSize);
            threadPool.setMaximumPoolSize(newSize);
        }
    }

    /**
     * Disable failures are logged as SEVERE on the platform logger and not rethrown, so callers
     * always finish removing the service.
     */
    private void disableServiceImpl(IService service) {
        try {
            service.disable();
        } catch (Exception ex) {
            platform.getRootLogger().log(Level.SEVERE, "Unable to disable service", ex);
        }
    }
    /**
     * Reads the ServiceDependencies annotation on one class. Only entries marked required are
     * checked, and each class they list must already be a registry key, or the state check fails.
     */
    private void checkDependencies(Class<? extends IService> clazz) {
        ServiceDependencies dependencies = clazz.getAnnotation(ServiceDependencies.class);
        if (dependencies == null) return;
        Map<Class<? extends IService>, IService> serviceMap = this.serviceMap;
        for (ServiceDependencies.Dependency dependency : dependencies.value()) {
            if (!dependency.required()) continue;
            for (Class<? extends IService> required : dependency.value())
                Preconditions.checkState(serviceMap.containsKey(required),
                        "Missing required service: " + required.getName());
        }
    }

    private CoreApi() {
    }
}
