/*
 * Wraps CompletableFuture with timeouts, side-effect callbacks, result forwarding and a bridge
 * from Netty futures. For a timeout, a Timeout task fails the source with TimeoutException if it
 * is still pending, and a Canceller cancels that task when the source completes normally. All
 * timeouts share one Delayer thread, created when that nested class is first used.
 */
package ru.oblavan.core.lib;

import io.netty.util.concurrent.Future;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public final class Futures {

	/**
	 * An already completed source is returned unchanged. Otherwise the result is the whenComplete
	 * stage, which ends with the source's outcome, including the TimeoutException that Timeout
	 * puts into the source.
	 */
	public static <T> CompletableFuture<T> timeout(CompletableFuture<T> source, long timeout, TimeUnit unit) {
		if (source.isDone()) return source;
		return source.whenComplete(new Canceller(Delayer.delay(new Timeout(source), timeout, unit)));
	}

	public static <T> CompletableFuture<T> success(CompletableFuture<T> source, Consumer<T> consumer) {
		// If consumer throws, the returned future fails with that exception; otherwise the result
		// passes through unchanged.
		return source.thenApply(t -> {
			consumer.accept(t);
			return t;
		});
	}

	public static <T> CompletableFuture<T> fail(CompletableFuture<T> source, Consumer<Throwable> consumer) {
		// After consumer sees the exception, the returned future completes normally with null.
		return source.exceptionally(t -> {
			consumer.accept(t);
			return null;
		});
	}

	public static <T> CompletableFuture<T> redirect(CompletableFuture<T> source, CompletableFuture<T> redirectTo) {
		return source.whenComplete((result, t) -> {
			if (t != null) redirectTo.completeExceptionally(t);
			else redirectTo.complete(result);
		});
	}

	public static <T> CompletableFuture<T> nettyTransform(Future<T> source) {
		final CompletableFuture<T> ft = new CompletableFuture<>();
		// The listener fires once the Netty future completes. On success, getNow supplies the
		// result.
		source.addListener(result -> {
			if (!result.isSuccess()) ft.completeExceptionally(result.cause());
			else ft.complete(source.getNow());
		});
		return ft;
	}

	private static final class Canceller implements BiConsumer<Object, Throwable> {

		private final java.util.concurrent.Future<?> f;

		@Override
		public void accept(Object ignore, Throwable ex) {
			// Only a normal completion cancels the queued timeout. After an exceptional one the
			// task stays queued, and when it runs, Timeout finds the source done and does nothing.
			if (ex == null && !f.isDone()) f.cancel(false);
		}

		private Canceller(java.util.concurrent.Future<?> f) {
			this.f = f;
		}

	}

	private static final class Delayer {

		private static final ScheduledThreadPoolExecutor delayer;

		static {
			delayer = new ScheduledThreadPoolExecutor(1, new DaemonThreadFactory());
			// Remove-on-cancel takes cancelled timeouts off the queue at once instead of keeping
			// them until their delay ends.
			delayer.setRemoveOnCancelPolicy(true);
		}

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

	}

	private static final class Timeout implements Runnable {

		final CompletableFuture<?> f;

		@Override
		public void run() {
			if (!f.isDone()) f.completeExceptionally(new TimeoutException());
		}

		private Timeout(CompletableFuture<?> f) {
			this.f = f;
		}

	}

	private Futures() {
		throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
	}

}
