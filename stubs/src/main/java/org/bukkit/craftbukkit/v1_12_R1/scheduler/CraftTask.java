// Stand-in for the CraftBukkit type org.bukkit.craftbukkit.v1_12_R1.scheduler.CraftTask, written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.scheduler;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * A scheduled task: its next tick, and its period (-1 when it runs once).
 */
public class CraftTask implements BukkitTask, Runnable {

    private final CraftScheduler scheduler;
    private final Plugin plugin;
    private final Runnable task;
    private final int id;
    private final boolean sync;
    /**
     * Final in this stub, so cancelling leaves the period unchanged, unlike CraftBukkit, which
     * marks a cancelled task by setting its period to -2.
     */
    private final long period;
    private volatile long nextRun;
    private volatile boolean cancelled;

    CraftTask(CraftScheduler scheduler, Plugin plugin, Runnable task, int id, boolean sync, long nextRun, long period) {
        this.scheduler = scheduler;
        this.plugin = plugin;
        this.task = task;
        this.id = id;
        this.sync = sync;
        this.nextRun = nextRun;
        this.period = period;
    }

    @Override
    public void run() {
        task.run();
    }

    @Override
    public int getTaskId() {
        return id;
    }

    @Override
    public Plugin getOwner() {
        return plugin;
    }

    @Override
    public boolean isSync() {
        return sync;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        scheduler.cancelTask(id);
    }

    void markCancelled() {
        cancelled = true;
    }

    long getPeriod() {
        return period;
    }

    long getNextRun() {
        return nextRun;
    }

    void setNextRun(long nextRun) {
        this.nextRun = nextRun;
    }
}
