/*
 * Runs the core on a plain JVM rather than inside a game server. Name and UUID lookups go to the
 * account service with a five second timeout, and there is no bind address. Scheduling uses a
 * local ScheduledExecutorService in which "sync" calls are the same as "async" ones. Each
 * scheduled Future is kept in a map under an increasing integer id, so a task can later be
 * cancelled by id.
 */
package ru.oblavan.core.microservice;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.logging.Logger;

import ru.oblavan.core.AbstractPlatform;
import ru.oblavan.core.AbstractTask;
import ru.oblavan.core.IPlatformScheduler;
import ru.oblavan.core.Task;
import ru.oblavan.core.account.IAccountService;
import ru.oblavan.core.lib.Preconditions;

public class MicroServicePlatform extends AbstractPlatform {
    private final IPlatformScheduler scheduler;

    public MicroServicePlatform(int schedulerThreads) {
        // Passing -1 turns the scheduler off, and getScheduler then throws NullPointerException
        // with the "disabled" message. Any other negative count is rejected.
        Preconditions.checkArgument(schedulerThreads >= 0 || schedulerThreads == -1, "Illegal amount of threads!");
        this.scheduler = schedulerThreads == -1 ? null : new MicroServicePlatformScheduler(schedulerThreads);
    }

    @Override
    public Logger getRootLogger() {
        return Logger.getLogger("");
    }

    @Override
    public CompletableFuture<String> getNameByUuid(UUID uuid) {
        return IAccountService.get().getNameByUuid(uuid, 5, TimeUnit.SECONDS);
    }

    @Override
    public CompletableFuture<UUID> getUuidByName(String name) {
        return IAccountService.get().getUuidByName(name, 5, TimeUnit.SECONDS);
    }

    @Override
    public IPlatformScheduler getScheduler() {
        return Objects.requireNonNull(scheduler, "Scheduler is not available: disabled");
    }

    @Override
    public InetSocketAddress getBindAddress() {
        return null;
    }

    @Override
    public boolean shouldTrustBindHost() {
        return false;
    }

    private static class MicroServicePlatformScheduler implements IPlatformScheduler<Object> {
        /**
         * Maps task id to its Future; the map is synchronized because tasks can be queued and
         * cancelled from different threads.
         */
        private final Map<Integer, Future<?>> tasks = Collections.synchronizedMap(new HashMap<>());
        private final AtomicInteger nextTaskId = new AtomicInteger();
        private final ScheduledExecutorService internalScheduler;

        MicroServicePlatformScheduler(int threads) {
            this.internalScheduler = Executors.newScheduledThreadPool(threads, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // Every pool thread gets the same name.
                    return new Thread(r, "Scheduler Thread");
                }
            });
        }

        @Override
        public Task<Object> runSync(Runnable command) {
            return this.runAsync(command);
        }

        @Override
        public Task<Object> runAsync(Runnable command) {
            return queueTask(() -> internalScheduler.submit(command), 0, true);
        }

        @Override
        public Task<Object> runSyncRepeating(Runnable command, long delay, TimeUnit unit) {
            return this.runAsyncRepeating(command, delay, unit);
        }

        @Override
        public Task<Object> runAsyncRepeating(Runnable command, long delay, TimeUnit unit) {
            // The initial delay is 0, so the command runs at once and then waits the given delay
            // after each run ends.
            return queueTask(() -> internalScheduler.scheduleWithFixedDelay(command, 0, delay, unit), delay, true);
        }

        @Override
        public Task<Object> runSyncDelayed(Runnable command, long delay, TimeUnit unit) {
            return this.runAsyncDelayed(command, delay, unit);
        }

        @Override
        public Task<Object> runAsyncDelayed(Runnable command, long delay, TimeUnit unit) {
            return queueTask(() -> internalScheduler.schedule(command, delay, unit), delay, false);
        }

        @Override
        public void cancelTask(int id) {
            // Removing before cancelling means a second cancel, or an unknown id, does nothing;
            // cancel(true) interrupts a running command.
            Future<?> future = tasks.remove(id);
            if (future != null) future.cancel(true);
        }

        @Override
        public void shutdown() {
            internalScheduler.shutdown();
        }

        private Task<Object> queueTask(Supplier<Future<?>> supplier, long delay, boolean repeat) {
            // ids must stay unique even after tasks are removed from the map
            int nextId = nextTaskId.getAndIncrement();
            // Finished futures are pruned on each new task, which keeps one-shot tasks from piling
            // up in the map.
            tasks.values().removeIf(Future::isDone);
            tasks.put(nextId, supplier.get());
            // For one-shot tasks the delay goes in the first timing argument and 0 in the second;
            // repeating tasks get the reverse.
            return new AbstractTask<Object>(nextId, null, null,
                    repeat ? 0 : delay, repeat ? delay : 0, true) {
                @Override
                public boolean cancel() {
                    MicroServicePlatformScheduler.this.cancelTask(nextId);
                    return true;
                }
            };
        }
    }
}
