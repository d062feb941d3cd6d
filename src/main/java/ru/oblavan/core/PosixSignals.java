/*
 * Wraps sun.misc.Signal so callers can raise signals and install handlers by name. Every method
 * first checks POSIX and throws UnsupportedOperationException on other systems. The three
 * installSignalHandler forms take a SignalHandler, a Consumer of Signal or a Runnable, and report
 * failure by returning the Throwable rather than throwing it, with null meaning success.
 */
package ru.oblavan.core;

import java.nio.file.FileSystems;
import java.util.function.Consumer;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public final class PosixSignals {

    /**
     * Posix support is inferred once, at class load, from the default file system offering the
     * posix attribute view.
     */
    private static final boolean POSIX = FileSystems.getDefault().supportedFileAttributeViews().contains("posix");

    /**
     * Unlike the install methods, failures here propagate to the caller.
     */
    public static void raise(String name) {
        assertPosix();
        Signal.raise(new Signal(name));
    }

    public static Object installSignalHandler(String name, SignalHandler handler) {

        assertPosix();

        try {
            Signal signal = new Signal(name);
            // Replaces any handler for this signal and drops the previous one that Signal.handle
            // returns; an unknown name makes new Signal throw, and that exception is returned.
            Signal.handle(signal, handler);

            return null;

        } catch (Throwable t) {
            return t;
        }

    }

    public static Object installSignalHandler(String name, Consumer<Signal> command) {

        assertPosix();

        try {
            Signal signal = new Signal(name);
            Signal.handle(signal, command::accept);

            return null;

        } catch (Throwable t) {
            return t;
        }

    }

    public static Object installSignalHandler(String name, Runnable command) {

        assertPosix();

        try {
            Signal signal = new Signal(name);
            Signal.handle(signal, sig -> command.run());

            return null;

        } catch (Throwable t) {
            return t;
        }

    }

    public static boolean isSupported() {
        return POSIX;
    }

    private static void assertPosix() {
        if (!POSIX) throw makeUnsupportedException();
    }

    private static UnsupportedOperationException makeUnsupportedException() {
        return new UnsupportedOperationException("Cannot use this on non-posix OS!");
    }

    private PosixSignals() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
