/*
 * Compile-time stand-in for the JDK 8 sun.reflect.Reflection that CallerClassSecurityManager
 * calls. Patched into jdk.unsupported only while compiling; JDK 17 has no such class.
 */
package sun.reflect;

public final class Reflection {

    public static Class<?> getCallerClass(int depth) {
        throw new UnsupportedOperationException();
    }

}
