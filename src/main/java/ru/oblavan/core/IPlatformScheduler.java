/*
 * Declares scheduling of Runnables in sync and async forms, run once, repeating or delayed by a
 * time in a given unit, each returning a Task typed by O.
 */
package ru.oblavan.core;

import java.util.concurrent.TimeUnit;

public interface IPlatformScheduler<O> {

    Task<O> runSync(Runnable runnable);

    Task<O> runAsync(Runnable runnable);

    Task<O> runSyncRepeating(Runnable runnable, long time, TimeUnit timeUnit);

    Task<O> runAsyncRepeating(Runnable runnable, long time, TimeUnit timeUnit);

    Task<O> runSyncDelayed(Runnable runnable, long time, TimeUnit timeUnit);

    Task<O> runAsyncDelayed(Runnable runnable, long time, TimeUnit timeUnit);

    @Deprecated
    void cancelTask(int taskId);

    void shutdown();
}
