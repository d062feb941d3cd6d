/*
 * Static helpers around CompletableFuture: attaching callbacks that return the input future for
 * chaining, copying one future's outcome into another, adapting a Netty future, building an
 * already-failed future, and imposing timeouts. A timeout schedules a Timeout task on one shared
 * daemon scheduler. When the watched future completes normally, a Canceller attached to it cancels
 * that task.
 */
package ru.oblavan.core.lib;

import io.netty.util.concurrent.Future;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodType;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import ru.oblavan.core.JavaInternals;

public final class Futures {

    public static <T> CompletableFuture<T> timeout(CompletableFuture<T> future, long timeout, TimeUnit unit) {
        // An already done future gets no timer. For timeout(f, 5, SECONDS), f fails with
        // TimeoutException after 5 seconds unless it finished first; if it completes normally at 2
        // seconds, the Canceller cancels the pending task.
        if (!future.isDone())
            future.whenComplete(new Canceller(Delayer.delay(new Timeout(future), timeout, unit)));
        return future;
    }

    public static <T> CompletableFuture<T> success(CompletableFuture<T> future, Consumer<T> listener) {
        // The stage from thenAccept is discarded, so the listener runs only on normal completion
        // and the caller keeps the input future.
        future.thenAccept(listener);
        return future;
    }

    public static <T> CompletableFuture<T> fail(CompletableFuture<T> future, Consumer<Throwable> listener) {
        future.exceptionally(t -> {
            listener.accept(t);
            // Returning null completes only the discarded derived stage; the original future keeps
            // its exception.
            return null;
        });
        return future;
    }

    public static <T> CompletableFuture<T> redirect(CompletableFuture<T> from, CompletableFuture<T> to) {
        // Both helpers return their input, so this returns from, not to; to receives from's value
        // or throwable.
        return Futures.fail(Futures.success(from, to::complete), to::completeExceptionally);
    }

    public static <T> CompletableFuture<T> nettyTransform(Future<T> future) {
        CompletableFuture<T> transformed = new CompletableFuture<>();
        future.addListener(result -> {
            if (!result.isSuccess()) transformed.completeExceptionally(result.cause());
            else transformed.complete(future.getNow());
        });
        return transformed;
    }

    private static final MethodHandle MH_ALT_RESULT;

    static {
        try {
            // Looks up the constructor of CompletableFuture's private nested holder for
            // exceptional results; if it cannot be found or accessed, loading Futures fails.
            MH_ALT_RESULT = JavaInternals.lookup().findConstructor(
                    Class.forName("java.util.concurrent.CompletableFuture$AltResult"),
                    MethodType.methodType(void.class, Throwable.class));
        } catch (NoSuchMethodException | IllegalAccessException | ClassNotFoundException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    public static <T> CompletableFuture<T> whenComplete(CompletableFuture<T> future, Consumer<T> result, Consumer<Throwable> fail) {
        return future.whenComplete((t, err) -> {
            if (err != null) fail.accept(err);
            else result.accept(t);
        });
    }

    public static <T> CompletableFuture<T> whenCompleteAsync(CompletableFuture<T> future, Consumer<T> result, Consumer<Throwable> fail) {
        // Callbacks run on the default async executor; the returned stage completes with the
        // original outcome after they finish.
        return future.whenCompleteAsync((t, err) -> {
            if (err != null) fail.accept(err);
            else result.accept(t);
        });
    }

    public static <T> CompletableFuture<T> failed(Throwable t) {
        try {
            // Wraps the throwable in CompletableFuture's internal exceptional result holder,
            // so the future is created already completed exceptionally
            return CompletableFuture.completedFuture((T) MH_ALT_RESULT.invoke(t));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so nothing is checked; the RuntimeException return type lets callers
        // write throw rethrow(...).
        throw (T) thrown;
    }

    private static final class Delayer {

        private static ScheduledFuture<?> delay(Runnable command, long delay, TimeUnit unit) {
            return delayer.schedule(command, delay, unit);
        }

        private static final class DaemonThreadFactory implements ThreadFactory {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setDaemon(true);
                t.setName("CompletableFutureDelayScheduler");
                return t;
            }
        }

        /**
         * A single daemon thread serves every timeout, so pending timers do not keep the JVM
         * alive; the remove-on-cancel policy drops cancelled timers from the queue at once instead
         * of at their deadline.
         */
        private static final ScheduledThreadPoolExecutor delayer;

        static {
            (delayer = new ScheduledThreadPoolExecutor(1, new DaemonThreadFactory()))
                    .setRemoveOnCancelPolicy(true);
        }
    }

    private static final class Timeout implements Runnable {

        final CompletableFuture<?> future;

        private Timeout(CompletableFuture<?> future) { this.future = future; }

        public void run() {
            // The isDone check makes a timer that fires after completion do nothing.
            if (!future.isDone()) future.completeExceptionally(new TimeoutException());
        }
    }

    private static final class Canceller implements BiConsumer<Object, Throwable> {

        private final java.util.concurrent.Future<?> future;

        private Canceller(java.util.concurrent.Future<?> future) { this.future = future; }

        public void accept(Object ignore, Throwable ex) {
            // Cancels only on normal completion; after an exceptional one the timer stays queued
            // and later finds the future done.
            if (ex == null && !future.isDone())
                future.cancel(false);
        }
    }

    private Futures() { throw new UnsupportedOperationException("This is a utility class and cannot be instantiated"); }
}
