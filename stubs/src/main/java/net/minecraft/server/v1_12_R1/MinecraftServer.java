// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.MinecraftServer, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;

/**
 * The server and its main thread, which ticks 20 times a second. Each tick runs, in order: the
 * process queue, the tasks posted to the main thread, the worlds' entity data to the players who
 * see it, and the scheduler's due tasks.
 */
public abstract class MinecraftServer implements Runnable {

    public static final Logger LOGGER = Logger.getLogger("Minecraft");
    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);

    public static MinecraftServer SERVER;
    public static int currentTick;

    public final Queue<Runnable> processQueue = new ConcurrentLinkedQueue<>();
    private final Queue<ListenableFutureTask<?>> j = new ArrayDeque<>();
    public CraftServer server;
    public Thread primaryThread;
    private final ServerConnection p;
    private PlayerList v;
    public final List<WorldServer> worlds = new CopyOnWriteArrayList<>();
    public final ExecutorService chatExecutor = Executors.newCachedThreadPool(new java.util.concurrent.ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Async Chat Thread - #" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    });
    private volatile boolean isRunning = true;
    private volatile boolean isStopped;
    private final Object tickMonitor = new Object();
    private int ticksCompleted;

    protected MinecraftServer() {
        SERVER = this;
        this.p = new ServerConnection(this);
    }

    public static MinecraftServer getServer() {
        return SERVER;
    }

    public ServerConnection an() {
        return p;
    }

    public PlayerList getPlayerList() {
        return v;
    }

    public void a(PlayerList playerList) {
        this.v = playerList;
    }

    /**
     * The world of the dimension index; the first world for an index no world has.
     */
    public WorldServer getWorldServer(int i) {
        for (WorldServer world : worlds) {
            if (world.dimension == i) {
                return world;
            }
        }
        return worlds.get(0);
    }

    /**
     * Loads plugins and worlds, binds the endpoint and enables the plugins.
     *
     * @return false if the server cannot start
     */
    protected abstract boolean init() throws Exception;

    public abstract int getPort();

    public abstract String getVersion();

    /**
     * Starts the main thread.
     */
    public void startServerThread() {
        primaryThread = new Thread(this, "Server thread");
        primaryThread.start();
    }

    @Override
    public void run() {
        try {
            if (init()) {
                long next = System.nanoTime();
                while (isRunning) {
                    tick();
                    next += TICK_NANOS;
                    long wait = next - System.nanoTime();
                    if (wait < -TimeUnit.SECONDS.toNanos(2)) {
                        LOGGER.warning("Can't keep up! Is the server overloaded? Running " + (-wait / 1000000L) + "ms behind");
                        next = System.nanoTime();
                    } else if (wait > 0) {
                        TimeUnit.NANOSECONDS.sleep(wait);
                    }
                }
            }
        } catch (Throwable t) {
            LOGGER.log(Level.SEVERE, "Encountered an unexpected exception", t);
        } finally {
            try {
                stop();
            } catch (Throwable t) {
                LOGGER.log(Level.SEVERE, "Exception stopping the server", t);
            } finally {
                isStopped = true;
                synchronized (tickMonitor) {
                    tickMonitor.notifyAll();
                }
            }
        }
    }

    private void tick() {
        ++currentTick;
        Runnable runnable;
        while ((runnable = processQueue.poll()) != null) {
            runTask(runnable);
        }
        while (true) {
            ListenableFutureTask<?> task;
            synchronized (j) {
                task = j.poll();
            }
            if (task == null) {
                break;
            }
            runTask(task);
        }
        for (WorldServer world : worlds) {
            world.tracker.updatePlayers();
        }
        server.getScheduler().mainThreadHeartbeat(currentTick);
        synchronized (tickMonitor) {
            ticksCompleted++;
            tickMonitor.notifyAll();
        }
    }

    private static void runTask(Runnable task) {
        try {
            task.run();
        } catch (Throwable t) {
            LOGGER.log(Level.SEVERE, "Exception on the main thread", t);
        }
    }

    /**
     * Runs the callable on the main thread: now when called on it (or once the server stopped),
     * otherwise at the next tick.
     */
    public <V> ListenableFuture<V> a(Callable<V> callable) {
        if (!isMainThread() && !isStopped) {
            ListenableFutureTask<V> task = ListenableFutureTask.create(callable);
            synchronized (j) {
                j.add(task);
            }
            return task;
        }
        try {
            return Futures.immediateFuture(callable.call());
        } catch (Exception ex) {
            return Futures.immediateFailedFuture(ex);
        }
    }

    public ListenableFuture<Object> postToMainThread(Runnable runnable) {
        return a(java.util.concurrent.Executors.callable(runnable));
    }

    public boolean isMainThread() {
        return Thread.currentThread() == primaryThread;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public boolean isStopped() {
        return isStopped;
    }

    /**
     * Asks the main thread to stop after the current tick.
     */
    public void safeShutdown() {
        isRunning = false;
    }

    /**
     * The number of ticks the main thread has finished.
     */
    public int getTicksCompleted() {
        synchronized (tickMonitor) {
            return ticksCompleted;
        }
    }

    /**
     * Waits until the main thread has finished the given number of ticks, or has stopped.
     *
     * @return false on timeout
     */
    public boolean awaitTicksCompleted(int count, long timeout, TimeUnit unit) throws InterruptedException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (tickMonitor) {
            while (ticksCompleted < count && !isStopped) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    return false;
                }
                TimeUnit.NANOSECONDS.timedWait(tickMonitor, left);
            }
        }
        return true;
    }

    /**
     * Disables the plugins, kicks the players and closes the endpoints.
     */
    protected void stop() {
        LOGGER.info("Stopping server");
        if (server != null) {
            server.disablePlugins();
        }
        if (v != null) {
            v.u();
        }
        p.b();
        chatExecutor.shutdown();
        if (server != null) {
            server.getScheduler().shutdown();
            server.shutdown();
        }
    }
}
