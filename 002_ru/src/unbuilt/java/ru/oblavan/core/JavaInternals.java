/*
 * Gives the rest of the program reflective access beyond normal Java access rules. A static
 * initializer reads the Unsafe singleton and uses it to pull the full-privilege lookup stored in
 * MethodHandles.Lookup. From that lookup it builds the handles and version-specific strategies
 * that the static methods reuse. Methods that invoke handles catch every Throwable and rethrow it
 * through throwException, so none declares a checked exception. Any failure during setup becomes
 * ExceptionInInitializerError, and the class is then unusable.
 */
package ru.oblavan.core;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import sun.misc.Unsafe;

/**
 * Utilities for Java internals usage.
 */
@SuppressWarnings({ "unchecked", "deprecation" })
public final class JavaInternals {

    private static final Unsafe UNSAFE;
    private static final MethodHandles.Lookup LOOKUP;
    private static final SecureRandom SECURE_RANDOM;
    private static final MethodHandle MH_RANDOM_UUID;
    private static final MethodHandle MH_COPY;
    private static final Function<String, char[]> STRING_TO_CHARS;
    public static final int ADDRESS_SIZE;
    // The class file major version minus 44 gives the Java release: for example 52.0 yields 8 and
    // 55.0 yields 11. The Java 8 or Java 9+ choices below depend on this value.
    public static final int VM_VERSION = (int) (Float.parseFloat(System.getProperty("java.class.version")) - 44);
    private static final ClassDefiner CLASS_DEFINER;
    private static final CallerClass CALLER_CLASS;

    static {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            UNSAFE = (Unsafe) field.get(null);
            ADDRESS_SIZE = UNSAFE.addressSize();
            MethodHandles.publicLookup();
            // IMPL_LOOKUP is a private static field, so its value is read through Unsafe at the
            // field's static base and offset. The resulting lookup carries the full access used by
            // every handle built here.
            field = MethodHandles.Lookup.class.getDeclaredField("IMPL_LOOKUP");
            Object base = UNSAFE.staticFieldBase(field);
            long offset = UNSAFE.staticFieldOffset(field);
            LOOKUP = MethodHandles.Lookup.class.cast(UNSAFE.getObject(base, offset));
            // Handle to UUID's private constructor that takes 16 raw bytes, used by randomUUID to
            // build a UUID from bytes it prepared itself.
            MH_RANDOM_UUID = LOOKUP.findConstructor(UUID.class, MethodType.methodType(void.class, byte[].class));
            MH_COPY = LOOKUP.findVirtual(Object.class, "clone", MethodType.methodType(Object.class));
            SECURE_RANDOM = new SecureRandom();
            STRING_TO_CHARS = VM_VERSION >= 9 ? String::toCharArray : new Java8StringToChars();
            CALLER_CLASS = new CallerClassSecurityManager();
            CLASS_DEFINER = VM_VERSION > 8 ? new Java9ClassDefiner() : new Java8ClassDefiner(UNSAFE);
        } catch (Throwable t) {
            throw new ExceptionInInitializerError(t);
        }
    }

    // Scans only the fields declared by in, not inherited ones, in getDeclaredFields order.
    // Returns the first field whose type is the same as, or a supertype of, type, and null when
    // none matches.
    public static Field findFieldByType(Class<?> in, Class<?> type) {
        for (Field f : in.getDeclaredFields()) {
            if (f.getType().isAssignableFrom(type)) {
                return f;
            }
        }
        return null;
    }

    public static MethodHandle unreflectGetter(Field field) {
        try {
            // Each unreflect method switches the full-privilege lookup to the member's declaring
            // class before converting the member, and rethrows any failure unchecked.
            return LOOKUP.in(field.getDeclaringClass()).unreflectGetter(field);
        } catch (Throwable t) {
            throw throwException(t);
        }
    }

    public static MethodHandle unreflectSetter(Field field) {
        try {
            return LOOKUP.in(field.getDeclaringClass()).unreflectSetter(field);
        } catch (Throwable t) {
            throw throwException(t);
        }
    }

    public static MethodHandle unreflectInvoke(Method method) {
        try {
            return LOOKUP.in(method.getDeclaringClass()).unreflect(method);
        } catch (Throwable t) {
            throw throwException(t);
        }
    }

    public static MethodHandle unreflectConstructor(Constructor<?> constructor) {
        try {
            return LOOKUP.in(constructor.getDeclaringClass()).unreflectConstructor(constructor);
        } catch (Throwable t) {
            throw throwException(t);
        }
    }

    // Unsafe.throwException throws t even when it is checked, so the return is never reached. The
    // return type only lets callers write throw throwException(t), so the compiler sees the branch
    // end.
    public static RuntimeException throwException(Throwable t) {
        UNSAFE.throwException(t);
        return null;
    }

    public static Class<?> defineAnonymousClass(Class<?> host, byte[] bytes, Object[] cpPatches) {
        return CLASS_DEFINER.defineAnonymousClass(host, bytes, cpPatches);
    }

    public static Class<?> defineClass(ClassLoader loader, String name, byte[] array, int offset, int len) {
        return CLASS_DEFINER.defineClass(loader, name, array, offset, len);
    }

    public static UUID randomUUID() {
        try {
            byte[] bytes = new byte[16];
            SECURE_RANDOM.nextBytes(bytes);
            // Byte 6 gets its high nibble set to 4, which marks version 4, and byte 8 gets its top
            // two bits set to 10, which marks the standard variant. Example: 0xA7 at index 6
            // becomes 0x47, and 0xFF at index 8 becomes 0xBF.
            bytes[6] &= 0x0f;
            bytes[6] |= 0x40;
            bytes[8] &= 0x3f;
            bytes[8] |= (byte) 0x80;
            return (UUID) MH_RANDOM_UUID.invokeExact(bytes);
        } catch (Throwable t) {
            throw throwException(t);
        }
    }

    public static char[] getChars(String s) {
        return STRING_TO_CHARS.apply(s);
    }

    public static void setEnvironmentValue(String key, String value) {
        try {
            Class<?> clazz = Class.forName("java.lang.ProcessEnvironment");
            MethodHandles.Lookup lookup = JavaInternals.lookup();
            // The map held by ProcessEnvironment is copied into a mutable HashMap, changed, and
            // written back in place of the original field value. A null value removes the key.
            // Afterwards the field holds a plain HashMap rather than an unmodifiable map.
            Map<String, String> copy = new HashMap<>((Map<String, String>) lookup
                    .findStaticGetter(clazz, "theUnmodifiableEnvironment", Map.class)
                    .invokeExact());
            if (value == null) {
                copy.remove(key);
            } else {
                copy.put(key, value);
            }
            lookup
                    .findStaticSetter(clazz, "theUnmodifiableEnvironment", Map.class)
                    .invokeExact(copy);
        } catch (Throwable t) {
            throw throwException(t);
        }
    }

    public static long allocateMemory(long bytes) {
        return UNSAFE.allocateMemory(bytes);
    }

    public static void freeMemory(long address) {
        UNSAFE.freeMemory(address);
    }

    /**
     * This method allocates uninitialized array.
     * It is as dangerous as possible.
     */
    public static long allocateUninitializedArray(Object array, int size) {
        Unsafe unsafe = UNSAFE;
        long memory = unsafe.allocateMemory(size);
        unsafe.putInt(array, 12, size);
        unsafe.putLong(array, 4, memory);
        return memory;
    }

    public static String getPackageName(Class<?> clazz) {
        // Examples of the fallback: a class a.b.C with no Package gives a.b, a top-level class
        // with no dot gives an empty string, and a primitive such as int reports java.lang.
        Package packet = clazz.getPackage();
        if (packet != null) {
            return packet.getName();
        }
        if (clazz.isPrimitive()) {
            return "java.lang";
        }
        String cn = clazz.getName();
        int dot = cn.lastIndexOf('.');
        return dot != -1 ? cn.substring(0, dot) : "";
    }

    public static <T> T clone(T t) {
        try {
            // The argument is cast to Object so the call matches the clone handle's type exactly.
            // If the class is not Cloneable, clone throws, and that exception is rethrown
            // unchecked.
            return (T) MH_COPY.invokeExact((Object) t);
        } catch (Throwable throwable) {
            throw throwException(throwable);
        }
    }


    public static Unsafe unsafe() {
        return UNSAFE;
    }

    public static MethodHandles.Lookup lookup() {
        return LOOKUP;
    }

    public static ClassDefiner classDefiner() {
        return CLASS_DEFINER;
    }

    public static Class<?> getCallerClass() {
        return CALLER_CLASS.getCallerClass();
    }

    public static Class<?> getCallerClass(int depth) {
        // One is added so that the frame of this forwarding method is counted on top of the
        // caller's requested depth.
        return CALLER_CLASS.getCallerClass(depth + 1);
    }

    public static boolean isCalledByClass(Class<?> clazz) {
        return CALLER_CLASS.isCalledByClass(clazz);
    }

    private JavaInternals() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    // Java 8 strategy for getChars. It prefers a getter for String's private value array, which
    // returns the string's own storage without copying. It falls back to a toCharArray handle when
    // that getter cannot be found.
    private static class Java8StringToChars implements Function<String, char[]> {

        private static final MethodHandle CHARS;

        static {
            MethodHandle handle;
            try {
                handle = LOOKUP.findGetter(String.class, "value", char[].class);
            } catch (Throwable t) {
                try {
                    handle = LOOKUP.findVirtual(String.class, "toCharArray", MethodType.methodType(char[].class));
                } catch (NoSuchMethodException | IllegalAccessException e) {
                    t.addSuppressed(e);
                    throw new ExceptionInInitializerError(t);
                }
            }
            CHARS = handle;
        }

        @Override
        public char[] apply(String s) {
            try {
                // The char[] cast keeps the call-site type identical to the handle's
                // (String)char[] type, which invokeExact requires.
                return (char[]) CHARS.invokeExact(s);
            } catch (Throwable throwable) {
                throw throwException(throwable);
            }
        }

    }

}
