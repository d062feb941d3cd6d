/*
 * Holds one process-wide scheduler in a static field: setScheduler installs it once, scheduler()
 * returns it or null until then, and each subclass decides how invoke runs a command. init instead
 * tries to install a scheduler built on java.lang.FiberScope.
 */
package ru.oblavan.core;

/**
 * Runs tasks on a globally installed scheduler.
 *
 * There should be one setter per application.
 * By default scheduler is not set.
 */
public abstract class JavaTaskScheduler {

    private static JavaTaskScheduler scheduler;

    public static void setScheduler(JavaTaskScheduler scheduler) {
        // A second call fails with UnsupportedOperationException even for a null argument, since
        // this check comes first.
        if (JavaTaskScheduler.scheduler != null) throw new UnsupportedOperationException();
        if (scheduler == null) throw new NullPointerException();

        JavaTaskScheduler.scheduler = scheduler;
    }

    public static JavaTaskScheduler scheduler() {
        return scheduler;
    }

    public static boolean init() {

        try {

            // Loaded with the bootstrap loader; if it is absent, init returns false and the field
            // is unchanged. On success the field is assigned directly, bypassing setScheduler's
            // checks, so any installed scheduler is replaced.
            Class.forName("java.lang.FiberScope", true, null);
            scheduler = new JavaTaskScheduler() {
                final FiberScope background = FiberScope.background();
                @Override
                public final void invoke(Runnable command) {
                     background.schedule(command);
                }
            };

            return true;
        } catch (Throwable ignored) {
            return false;
        }

    }

    public abstract void invoke(Runnable command);

    protected JavaTaskScheduler() {
        // NOOP
    }

}
