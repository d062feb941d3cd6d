// Stand-in for the CraftBukkit type org.bukkit.craftbukkit.v1_12_R1.scheduler.CraftScheduler, written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Tasks counted in ticks of the main thread. The main thread's heartbeat runs the due sync tasks
 * itself and hands the due asynchronous ones to a thread pool. A task scheduled with no delay runs
 * at the next heartbeat; a period of 0 means every tick.
 */
public class CraftScheduler implements BukkitScheduler {

    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, CraftTask> tasks = new ConcurrentHashMap<>();
    private final ConcurrentLinkedQueue<CraftTask> pending = new ConcurrentLinkedQueue<>();
    private final List<CraftTask> queue = new ArrayList<>();
    private final Map<Integer, Thread> running = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Craft Scheduler Thread - " + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });
    private volatile int currentTick = -1;

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0L);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return runTaskLaterAsynchronously(plugin, task, 0L);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, -1L);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return runTaskTimerAsynchronously(plugin, task, delay, -1L);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, true, delay, period);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, false, delay, period);
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period).getTaskId();
    }

    @Override
    public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimerAsynchronously(plugin, task, delay, period).getTaskId();
    }

    private CraftTask schedule(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        if (runnable == null) {
            throw new IllegalArgumentException("Task cannot be null");
        }
        if (!plugin.isEnabled()) {
            throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
        }
        if (period == 0L) {
            period = 1L;
        } else if (period < -1L) {
            period = -1L;
        }
        CraftTask task = new CraftTask(this, plugin, runnable, ids.incrementAndGet(), sync, currentTick + Math.max(delay, 0L), period);
        tasks.put(task.getTaskId(), task);
        pending.add(task);
        return task;
    }

    @Override
    public void cancelTask(int taskId) {
        CraftTask task = tasks.remove(taskId);
        if (task != null) {
            task.markCancelled();
        }
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        for (CraftTask task : tasks.values()) {
            if (task.getOwner() == plugin) {
                cancelTask(task.getTaskId());
            }
        }
    }

    @Override
    public boolean isCurrentlyRunning(int taskId) {
        return running.containsKey(taskId);
    }

    @Override
    public boolean isQueued(int taskId) {
        return tasks.containsKey(taskId);
    }

    /**
     * Called by the main thread once a tick: runs or hands out every task due by this tick, and
     * reschedules the repeating ones.
     */
    public void mainThreadHeartbeat(int currentTick) {
        CraftTask task;
        while ((task = pending.poll()) != null) {
            queue.add(task);
        }
        this.currentTick = currentTick;
        List<CraftTask> due = new ArrayList<>();
        // Due tasks run here in queue order, which is the order they were scheduled in;
        // CraftBukkit runs them by next run tick, then by task id.
        for (Iterator<CraftTask> it = queue.iterator(); it.hasNext(); ) {
            task = it.next();
            if (task.isCancelled()) {
                it.remove();
            } else if (task.getNextRun() < currentTick) {
                due.add(task);
                if (task.getPeriod() > 0) {
                    task.setNextRun(currentTick - 1 + task.getPeriod());
                } else {
                    it.remove();
                    tasks.remove(task.getTaskId());
                }
            }
        }
        for (CraftTask dueTask : due) {
            if (dueTask.isSync()) {
                execute(dueTask);
            } else {
                executor.execute(() -> execute(dueTask));
            }
        }
    }

    private void execute(CraftTask task) {
        if (task.isCancelled()) {
            return;
        }
        running.put(task.getTaskId(), Thread.currentThread());
        try {
            task.run();
        } catch (Throwable t) {
            task.getOwner().getLogger().log(Level.WARNING, "Plugin " + task.getOwner().getDescription().getFullName()
                    + " generated an exception while executing task " + task.getTaskId(), t);
        } finally {
            running.remove(task.getTaskId());
        }
    }

    /**
     * Stops the asynchronous pool, once the server has stopped.
     */
    public void shutdown() {
        executor.shutdownNow();
    }
}
