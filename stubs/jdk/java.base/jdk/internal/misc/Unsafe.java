/*
 * Compile-time stand-in for the members of the JDK 9-16 jdk.internal.misc.Unsafe that
 * Java9ClassDefiner calls (defineAnonymousClass is gone from JDK 17). Patched into java.base
 * only while compiling; at run time the JDK's own class is used.
 */
package jdk.internal.misc;

import java.security.ProtectionDomain;

public final class Unsafe {

    public static Unsafe getUnsafe() {
        throw new UnsupportedOperationException();
    }

    public Class<?> defineClass(String name, byte[] b, int off, int len, ClassLoader loader, ProtectionDomain domain) {
        throw new UnsupportedOperationException();
    }

    public Class<?> defineAnonymousClass(Class<?> host, byte[] data, Object[] cpPatches) {
        throw new UnsupportedOperationException();
    }

}
