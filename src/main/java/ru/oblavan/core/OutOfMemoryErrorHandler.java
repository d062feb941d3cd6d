package ru.oblavan.core;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

import sun.management.HotSpotDiagnostic;

/**
 * This class handles OutOfMemoryError by freeing reserved memory and invoking GC again.
 * <p>
 * In following code we prepared reserved memory and assigned default uncaught exception handler.
 */
public final class OutOfMemoryErrorHandler {

    /**
     * 1 << 18 = 262144 bytes are held so that releasing them on the first OutOfMemoryError leaves
     * room to log and dump.
     */
    private static byte[] MEMORY_RESERVE = new byte[1 << 18];

    public static void set() {
        Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            if (e instanceof OutOfMemoryError) {
                // Step #1: release the memory reserve and invoke GC, because we don't have enough memory!
                boolean fullGC = MEMORY_RESERVE != null;
                // Only the first OutOfMemoryError frees the reserve and forces GC. Later ones go
                // straight to logging.
                MEMORY_RESERVE = null;
                if (fullGC) {
                    System.gc();
                    System.runFinalization();
                }
                // Step #2: logging
                PrintStream stderr = new PrintStream(new FileOutputStream(FileDescriptor.err));
                // Writes to the process stderr descriptor directly, bypassing any replacement of
                // System.err.
                e.printStackTrace(stderr);
                stderr.println("APPLICATION IS OUT OF MEMORY");
                try {
                    // Step #3: dumping
                    System.setProperty("jdk.management.heapdump.allowAnyFileSuffix", "true");
                    // true dumps only live objects. A later dump to the same file name fails and
                    // is printed below.
                    new HotSpotDiagnostic().dumpHeap("catched-oom.hprof", true);
                } catch (Throwable t1) {
                    t1.printStackTrace(stderr);
                }
            } else if (prev != null) {
                // Errors other than OutOfMemoryError keep the previously installed handler's
                // behaviour.
                prev.uncaughtException(t, e);
            } else if (!(e instanceof ThreadDeath)) {
                // Without a previous handler this prints like the JVM default and stays silent for
                // ThreadDeath.
                System.err.print("Exception in thread \"" + t.getName() + "\" ");
                e.printStackTrace(System.err);
            }
        });
    }

    private OutOfMemoryErrorHandler() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
