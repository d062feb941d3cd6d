/*
 * Compile-time stand-in for sun.misc.Unsafe with the members the code calls, including the JDK 8
 * defineClass/defineAnonymousClass that Java8ClassDefiner uses (gone from JDK 17). Patched into
 * jdk.unsupported only while compiling; at run time the JDK's own class is used, and
 * JavaInternals picks Java8ClassDefiner only on Java 8.
 */
package sun.misc;

import java.lang.reflect.Field;
import java.security.ProtectionDomain;

public final class Unsafe {

    private Unsafe() {
    }

    public native int addressSize();

    public native Object allocateInstance(Class<?> cls) throws InstantiationException;

    public native long allocateMemory(long bytes);

    public native void freeMemory(long address);

    public native Object getObject(Object o, long offset);

    public native void putObject(Object o, long offset, Object x);

    public native void putInt(Object o, long offset, int x);

    public native void putLong(Object o, long offset, long x);

    public native long objectFieldOffset(Field f);

    public native long staticFieldOffset(Field f);

    public native Object staticFieldBase(Field f);

    public native void throwException(Throwable ee);

    public native Class<?> defineClass(String name, byte[] b, int off, int len, ClassLoader loader, ProtectionDomain domain);

    public native Class<?> defineAnonymousClass(Class<?> hostClass, byte[] data, Object[] cpPatches);

}
