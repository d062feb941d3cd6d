/*
 * Compile-time stand-in for FiberScope, an API of an experimental JDK that no JDK here has.
 * It is only patched into java.base while compiling; at run time the class is absent, so
 * JavaTaskScheduler.init() returns false and the thread pool is used.
 */
package java.lang;

public abstract class FiberScope {

    public static FiberScope background() {
        throw new UnsupportedOperationException();
    }

    public abstract void schedule(Runnable task);

}
