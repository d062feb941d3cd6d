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

/**
 * Главный класс API
 */
public final class CoreApi {

    /**
     * Работает ли API в оффлайн-режиме
     */
    private boolean offline;

    /**
     * Синглтон
     */
    private static final CoreApi instance = new CoreApi();

    /**
     * Мапа зарегистрированных сервисов
     */
    private final Map<Class<? extends IService>, IService> serviceMap = new HashMap<>();

    /**
     * Текущая платформа
     */
    private IPlatform platform;

    /**
     * Инстанс SocketClient
     */
    private ISocketClient socketClient;

    /**
     * Шина событий
     */
    private final EventBus<Class<?>> bus = new EventBus<>();

    /**
     * Stays null until init() runs, so getThreadPool() returns null before then.
     */
    private ScheduledThreadPoolExecutor threadPool;

    public void init(IPlatform platform) {
        // Checked first, so a second init() throws before it changes any state.
        if (this.platform != null)
            throw new IllegalStateException("Api is already initialized!");
        this.platform = Objects.requireNonNull(platform, "platform");

        ThreadFactory factory = new ThreadFactory() {

            private final AtomicInteger counter = new AtomicInteger(0);

            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "Core Thread - " + Integer.toString(counter.getAndIncrement(), 10));
                t.setPriority(Thread.NORM_PRIORITY);
                // Daemon threads, so pending core tasks never keep the JVM from exiting.
                t.setDaemon(true);
                return t;
            }

        };

        // The logger must be set before the first post(), because EventBus logs listener failures
        // through it.
        bus.setLogger(platform.getRootLogger());
        // Listeners run before the thread pool and the offline flag are set up, so getThreadPool()
        // still returns null inside them.
        bus.post(new ApiInitializeEvent(this, platform));

        if (platform.isPresent("threadpool.cached")) {
            threadPool = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(Integer.MAX_VALUE, factory);
            // Idle threads end after a minute, as in a cached pool, instead of piling up.
            threadPool.setKeepAliveTime(60, TimeUnit.SECONDS);
            threadPool.allowCoreThreadTimeOut(true);
        } else {
            int corePoolSize = platform.property("threadpool.size", 2);
            threadPool = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(corePoolSize, factory);
        }

        // A rejected task is appended straight to the work queue instead of throwing
        // RejectedExecutionException.
        threadPool.setRejectedExecutionHandler(new RejectedExecutionHandler() {

            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                executor.getQueue().add(r);
            }

        });

        // The "offline" property wins. Without it, the system property oblavan.core.offline is
        // used.
        offline = platform.property("offline", offline || Boolean.getBoolean("oblavan.core.offline"));

        // Gson is looked up by name first, so CoreGsonSerializers (and its Gson imports) only
        // loads when Gson is on the classpath.
        try {
            Class.forName("com.google.gson.Gson");
            CoreGsonSerializers.initialize();
        } catch (ClassNotFoundException ignored) {
        }

        OutOfMemoryErrorHandler.set();
    }

    /**
     * Регистрация сервиса в API.
     * для регистрации {@link Class} должен является одновременно Interface и {@code extends IService},
     * а {@code T} в свою очередь {@code extends IService}
     *
     * @param clazz   Класс для регистрации
     * @param service Сервис, с помощью которого идет регистрация
     */
    public <T extends IService> void registerService(Class<T> clazz, T service) {
        Preconditions.checkState(platform != null, "Api is not initialized yet!");
        Objects.requireNonNull(service, "service");
        // Only an interface is accepted as the key, so callers look services up by interface.
        Preconditions.checkState(Objects.requireNonNull(clazz, "clazz").isInterface(), "Class is not an interface!");
        // Required dependencies are checked on the interface and on the implementation's class.
        // They must already be registered, so registration order matters.
        checkDependencies(clazz);
        Class<?> current = service.getClass();
        do {
            checkDependencies((Class<? extends IService>) current);
        } while ((current = current.getSuperclass()) != null && IService.class.isAssignableFrom(current));
        // A duplicate is rejected before enable(), so the already registered service is never
        // touched.
        Preconditions.checkState(!serviceMap.containsKey(clazz), "Service is already registered!");
        try {
            // enable() runs before put(), so a service whose enable() throws is never stored.
            service.enable();
        } catch (Exception ex) {
            JavaInternals.throwException(ex);
        }
        serviceMap.put(clazz, service);
    }

    /**
     * Отключение сервиса.
     *
     * @param clazz Класс для удаления
     */
    public void unregisterService(Class<? extends IService> clazz) {
        Preconditions.checkState(platform != null, "Api is not initialized yet!");
        // An unregistered class fails with NullPointerException here, after the (empty) remove.
        IService service = serviceMap.remove(Objects.requireNonNull(clazz, "clazz"));
        disableServiceImpl(Objects.requireNonNull(service, "service"));
    }

    /**
     * Отключает все сервисы и закрывает соединение.
     */
    public void stop() {
        ISocketClient client = socketClient;
        if (client != null) {
            // Auto-reconnect is turned off before close(), so the client does not reopen the
            // connection.
            client.setAutoReconnect(false);
            client.close();
        }
        Map<Class<? extends IService>, IService> map = this.serviceMap;
        int size = map.size();
        Iterator<Map.Entry<Class<? extends IService>, IService>> iterator = map.entrySet().iterator();
        // Each entry is removed before disable(), so a failing service is still dropped. Failures
        // are only logged. Order follows HashMap iteration, not registration order.
        for (int i = 0; i < size; i++) {
            Map.Entry<Class<? extends IService>, IService> entry = iterator.next();
            iterator.remove();
            disableServiceImpl(entry.getValue());
        }
    }

    /**
     * Список всех зарегистрированных сервисов
     *
     * @return копия набора зарегистрированных сервисов
     */
    public Set<IService> getServices() {
        // A copy, so callers cannot change the registry through it.
        return new HashSet<>(serviceMap.values());
    }

    /**
     * Получение объекта сервиса
     *
     * @param clazz Класс необходимого сервиса который был зарегистрирован
     * @return Сервис
     */
    @SuppressWarnings("unchecked")
    public <T extends IService> T getService(Class<T> clazz) {
        // Returns null for an unregistered class. The cast holds because registerService ties each
        // key to its type.
        return (T) serviceMap.get(clazz);
    }

    /**
     * Является ли текущий инстанс рабочим сервером
     *
     * @return true, если сервер является рабочим
     */
    public boolean isRunningOnServer() {
        Preconditions.checkState(platform != null, "Api is not initialized yet!");
        return platform instanceof IServerPlatform;
    }

    /**
     * Получение класса для работы на сервере
     *
     * @return Класс, который имплементирует IServerPlatform, если
     * isRunningOnServer() вернул true
     */
    public IServerPlatform getPlatformServer() {
        // Returns null before init() and throws ClassCastException on a non-server platform. Check
        // isRunningOnServer() first.
        return (IServerPlatform) platform;
    }

    /**
     * "Расширяет" Core Thread Pool<br>
     * будьте аккуратны, <b>Core Thread Pool не можно сжимать, только расширять!</b><br><br>
     * Пример:<br>
     * {@code CoreApi.get().growThreadPool(20);}
     *
     * @param amount кол-во потоков для создания
     */
    public void growThreadPool(int amount) {
        Preconditions.checkState(threadPool != null, "Thread pool is not initialized yet!");
        Preconditions.checkState(!isCachedPool(), "Cannot resize the pool: cached");
        // Core and maximum size both become the old core size plus amount. For example, core 2
        // with amount 3 gives 5 and 5.
        growThreadPoolImpl(amount);
    }

    public boolean isCachedPool() {
        return threadPool.getCorePoolSize() == Integer.MAX_VALUE && threadPool.getMaximumPoolSize() == Integer.MAX_VALUE;
    }

    public void safeGrowThreadPool(int size) {
        if (!isCachedPool()) {
            growThreadPoolImpl(size);
        }
    }

    public int getThreadPoolSize(int ifZero) {
        Preconditions.checkState(threadPool != null, "Thread pool is not initialized yet!");
        int coreSize = threadPool.getCorePoolSize();
        return coreSize == 0 ? (ifZero != -1 ? ifZero : coreSize) : coreSize;
    }

    /**
     * Задает инстанс ISocketClient для текущего сервиса
     *
     * @param socketClient инстанс ISocketClient
     * @throws IllegalStateException если невозможно задать ISocketClient ещё раз
     * @throws NullPointerException  если {@code socketClient} == {@code null}
     */
    public void setSocketClient(ISocketClient socketClient) {
        // May be set only once. There is no way to clear it.
        Preconditions.checkState(this.socketClient == null,
                "Cannot redefine socketClient");
        this.socketClient = Objects.requireNonNull(socketClient, "socketClient");
    }

    public EventBus<Class<?>> bus() {
        return bus;
    }

    /**
     * Получение экземпляра CoreApi
     *
     * @return объект CoreApi
     */
    public static CoreApi get() {
        return instance;
    }

    /**
     * Получение пула потоков Core<br><br>
     *
     * @return объект ScheduledExecutorService
     */
    public ScheduledExecutorService getThreadPool() {
        return threadPool;
    }

    private void growThreadPoolImpl(int amount) {
        int coreSize = threadPool.getCorePoolSize();
        int newSize = coreSize + amount;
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
     * Only dependencies marked required are enforced. Optional ones are ignored.
     */
    private void checkDependencies(Class<? extends IService> clazz) {
        ServiceDependencies dependencies = clazz.getAnnotation(ServiceDependencies.class);
        if (dependencies != null) {
            Map<Class<? extends IService>, IService> serviceMap = this.serviceMap;
            for (ServiceDependencies.Dependency dependency : dependencies.value()) {
                if (dependency.required()) {
                    for (Class<? extends IService> required : dependency.value()) {
                        Preconditions.checkState(serviceMap.containsKey(required),
                                "Missing required service: " + required.getName());
                    }
                }
            }
        }
    }

    /**
     * Private, so the static instance is the only CoreApi.
     */
    private CoreApi() {
    }

    public IPlatform getPlatform() {
        return platform;
    }

    public ISocketClient getSocketClient() {
        return socketClient;
    }

    /**
     * Stays false until init() has read the properties.
     */
    public boolean isOffline() {
        return offline;
    }

}
