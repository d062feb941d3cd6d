/*
 * Gives the rest of the code raw JVM access: an Unsafe instance and the JVM's full-privilege
 * Lookup are fetched first, and most helpers here are built on those two. The static block then
 * prepares method handles for the UUID constructor and Object.clone, picks a string-to-chars
 * strategy and a class definer by VM_VERSION, and strips reflection filters when VM_VERSION is 12
 * or more. The method-handle and reflection helpers rethrow any Throwable unchanged through
 * throwException, so their callers never declare checked exceptions. Static fields must initialize
 * in their written order because later ones use earlier ones.
 */
package ru.oblavan.core;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.function.Function;

import sun.misc.Unsafe;

/**
 * Access to JVM internals: {@link Unsafe}, the trusted lookup, class definition
 * and caller detection.
 * <p>
 * <b>Use at your own risk. Parts of this class rely on JVM implementation details.</b>
 */
@SuppressWarnings("Duplicates")
public final class JavaInternals {

    /**
     * Must come first: lookupImpl and ADDRESS_SIZE both read through it.
     */
    private static final Unsafe UNSAFE = unsafeImpl();
    private static final Lookup LOOKUP = lookupImpl();
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();
    /**
     * Assigned in the static block below, which runs after VM_VERSION is set because static
     * initializers run in written order.
     */
    private static final MethodHandle MH_RANDOM_UUID;
    private static final MethodHandle MH_COPY;
    private static final Function<String, char[]> STRING_TO_CHARS;

    /**
     * Native pointer width in bytes as reported by Unsafe, 4 or 8.
     */
    public static final int ADDRESS_SIZE = UNSAFE.addressSize();
    /**
     * Maps the class-file version to a Java release by subtracting 44: "52.0" gives 8 and "55.0"
     * gives 11; the cast drops any fraction.
     */
    public static final int VM_VERSION = (int) (Float.parseFloat(System.getProperty("java.class.version")) - 44);
    /**
     * Constructor for Core thread.
     */
    private static final BiFunction<Runnable, AtomicInteger, Thread> THREAD_CONSTRUCTOR = new BiFunction<Runnable, AtomicInteger, Thread>() {
        @Override
        public Thread apply(Runnable r, AtomicInteger counter) {
            // The caller owns the counter across calls, so a counter at 3 names this thread "Core
            // Thread - 3" and leaves 4 for the next one; the thread is not started here, and as a
            // daemon it does not keep the JVM alive.
            Thread t = new Thread(r, "Core Thread - " + Integer.toString(counter.getAndIncrement(), 10));
            t.setPriority(Thread.NORM_PRIORITY);
            t.setDaemon(true);
            return t;
        }
    };
    /**
     * Both are set in the static block; the definer depends on VM_VERSION.
     */
    private static final ClassDefiner CLASS_DEFINER;
    private static final CallerClass CALLER_CLASS;

    /**
     * Scans only fields declared directly on in, not inherited ones, and returns the first whose
     * type can hold a value of type, so a field typed Object matches anything; returns null if
     * none match, and among several matches getDeclaredFields order decides.
     */
    public static Field findFieldByType(Class<?> in, Class<?> type) {
        for (Field f : in.getDeclaredFields())
            if (f.getType().isAssignableFrom(type))
                return f;
        return null;
    }

    /**
     * All four unreflect helpers go through the full-privilege lookup from lookupImpl, so the
     * handles are not limited by the caller's own access; lookup failures are rethrown unchecked.
     */
    public static MethodHandle unreflectGetter(Field field) {

        try {
            return JavaInternals.lookup()
                    .unreflectGetter(field);
        } catch (Throwable e) {
            throw throwException(e);
        }

    }

    public static MethodHandle unreflectSetter(Field field) {

        try {
            return JavaInternals.lookup()
                    .unreflectSetter(field);
        } catch (Throwable e) {
            throw throwException(e);
        }

    }

    public static MethodHandle unreflectInvoke(Method method) {

        try {
            return JavaInternals.lookup()
                    .unreflect(method);
        } catch (Throwable e) {
            throw throwException(e);
        }

    }

    public static MethodHandle unreflectConstructor(Constructor<?> constructor) {
        try {
            return JavaInternals.lookup()
                    .unreflectConstructor(constructor);
        } catch (Throwable e) {
            throw throwException(e);
        }
    }

    /**
     * Throws the given exception without declaring it in the signature.
     *
     * @param t exception to throw.
     * @return never returns normally; declared so callers can write {@code throw throwException(t)}
     */
    public static RuntimeException throwException(Throwable t) {

        UNSAFE.throwException(t);

        return null;

    }

    /**
     * Both class-definition calls pass straight to the definer chosen by VM_VERSION in the static
     * block.
     */
    public static Class<?> defineAnonymousClass(Class<?> host, byte[] bytes, Object[] cpPatches) {
        return CLASS_DEFINER.defineAnonymousClass(host, bytes, cpPatches);
    }

    public static Class<?> defineClass(ClassLoader loader, String name, byte[] array, int offset, int len) {
        return CLASS_DEFINER.defineClass(loader, name, array, offset, len);
    }

    /**
     * Creates a UUID from 16 secure random bytes.
     */
    public static UUID randomUUID() {
        try {

            // Sixteen random bytes become the 128 bits of the UUID.
            byte[] bytes = new byte[16];
            SECURE_RANDOM.nextBytes(bytes);
            // Forces version 4 in the high nibble of byte 6 and the variant bits 10 in byte 8, as
            // RFC 4122 defines for random UUIDs; for example byte 6 of 0xFF becomes 0x0F and then
            // 0x4F.
            bytes[6] &= 0x0f;
            bytes[6] |= 0x40;
            bytes[8] &= 0x3f;
            bytes[8] |= 0x80;
            // noinspection ConstantConditions
            return (UUID) MH_RANDOM_UUID.invokeExact(bytes);

        } catch (Throwable e) {
            throw throwException(e);
        }
    }

    public static Thread spawnCoreThread(Runnable command, AtomicInteger counter) {
        return THREAD_CONSTRUCTOR.apply(command, counter);
    }

    public static char[] getChars(String s) {
        return STRING_TO_CHARS.apply(s);
    }

    /**
     * Replaces the map held in ProcessEnvironment.theUnmodifiableEnvironment with an edited copy,
     * and a null value removes the key; nothing here changes the native process environment.
     */
    public static void setEnvironmentValue(String key, String value) {

        try {

            Class<?> clazz = Class.forName("java.lang.ProcessEnvironment");

            // Editing a copy leaves the current map object untouched for anyone already holding
            // it.
            HashMap<String, String> copy = new HashMap<>((Map<String, String>)
                    LOOKUP
                            .findStaticGetter(clazz, "theUnmodifiableEnvironment", Map.class)
                            .invokeExact());

            if (value == null) {

                copy.remove(key);

            } else {

                copy.put(key, value);

            }

            // The cast to Map matches the field's declared type, which invokeExact needs for an
            // exact signature match.
            LOOKUP
                    .findStaticSetter(clazz, "theUnmodifiableEnvironment", Map.class)
                    .invokeExact((Map) copy);

        } catch (Throwable e) {
            throw throwException(e);
        }

    }

    /**
     * Returns the address of raw native memory that the caller owns and must release once with
     * freeMemory.
     */
    public static long allocateMemory(long bytes) {
        return UNSAFE.allocateMemory(bytes);
    }

    public static void freeMemory(long address) {
        UNSAFE.freeMemory(address);
    }

    public static long allocateUninitializedArray(Object array, int size) {
        Unsafe unsafe = UNSAFE;

        long memory = unsafe.allocateMemory(size);
        unsafe.putInt(array, 12, size);
        unsafe.putLong(array, 4, memory);

        return memory;
    }

    /**
     * Falls back when getPackage returns null: primitives report java.lang, otherwise everything
     * before the last dot of the class name is used, e.g. a.b.C gives a.b and a top-level C gives
     * an empty string.
     */
    public static String getPackageName(Class<?> clazz) {
        Package pkg = clazz.getPackage();
        if (pkg != null) return pkg.getName();
        if (clazz.isPrimitive()) return "java.lang";

        String cn = clazz.getName();
        int dot = cn.lastIndexOf('.');
        return dot != -1 ? cn.substring(0, dot) : "";
    }

    /**
     * Calls Object.clone through the full-privilege lookup, so it works on classes that do not
     * expose clone publicly; the copy is shallow, and a class that is not Cloneable makes clone
     * throw CloneNotSupportedException, rethrown unchecked.
     */
    @SuppressWarnings("unchecked")
    public static <T> T clone(T t) {
        try {
            // The casts through Object match the handle's (Object)Object type, as invokeExact
            // requires.
            return (T) (Object) MH_COPY.invokeExact((Object) t);
        } catch (Throwable e) {
            throw throwException(e);
        }
    }

    public static Unsafe unsafe() {
        return UNSAFE;
    }

    public static Lookup lookup() {
        return LOOKUP;
    }

    public static ClassDefiner classDefiner() {
        return CLASS_DEFINER;
    }

    public static Class<?> getCallerClass() {
        return CALLER_CLASS.getCallerClass();
    }

    public static Class<?> getCallerClass(int depth) {
        return CALLER_CLASS.getCallerClass(depth);
    }

    public static boolean isCalledByClass(Class<?> clazz) {
        return CALLER_CLASS.isCalledByClass(clazz);
    }

    private static Unsafe unsafeImpl() {
        try {
            // The singleton is read from Unsafe's private static field theUnsafe after making it
            // accessible.
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (Throwable e) {
            throw throwException(e);
        }
    }

    private static Lookup lookupImpl() {

        try {

            // Calling publicLookup makes the JVM initialize the Lookup class, so IMPL_LOOKUP is
            // set before Unsafe reads it below; a raw read through Unsafe does not trigger class
            // initialization by itself.
            MethodHandles.publicLookup();
            Field IMPL_LOOKUP = Lookup.class.getDeclaredField("IMPL_LOOKUP");
            // Reading by static base and offset rather than Field.get means no reflective access
            // check applies.
            return (Lookup) UNSAFE.getObject(UNSAFE.staticFieldBase(IMPL_LOOKUP), UNSAFE.staticFieldOffset(IMPL_LOOKUP));

        } catch (Throwable e) {
            throw throwException(e);
        }

    }

    /**
     * Edits a copy of Reflection.fieldFilterMap, dropping the entries for Field, Method and Class,
     * then stores the copy back, so reflection no longer hides the filtered fields of those three
     * classes.
     */
    private static void removeFilters() {
        try {

            Class<?> clazz = Class.forName("jdk.internal.reflect.Reflection");
            Map<Class<?>, Set<String>> fieldFilterMap = new HashMap<>(
                    (Map<Class<?>, Set<String>>) LOOKUP
                            .findStaticGetter(clazz, "fieldFilterMap", Map.class)
                            .invokeExact());

            fieldFilterMap.remove(Field.class);
            fieldFilterMap.remove(Method.class);
            fieldFilterMap.remove(Class.class);

            LOOKUP
                    .findStaticSetter(clazz, "fieldFilterMap", Map.class)
                    .invokeExact(fieldFilterMap);

        } catch (Throwable e) {
            throw throwException(e);
        }

    }

    static {
        try {
            // The private UUID(byte[]) constructor is reachable only through the full-privilege
            // lookup; randomUUID feeds it the prepared bytes.
            MH_RANDOM_UUID = LOOKUP.findConstructor(UUID.class, MethodType.methodType(void.class, byte[].class));
            MH_COPY = LOOKUP.findVirtual(Object.class, "clone", MethodType.methodType(Object.class));
        } catch (Throwable t) {
            throw throwException(t);
        }

        // From 9 on toCharArray is used; below that Java8StringToChars may hand back the string's
        // own array, so callers of getChars must not write into the result.
        STRING_TO_CHARS = VM_VERSION >= 9 ? String::toCharArray : new Java8StringToChars();

        // Needs LOOKUP, which is already set at this point.
        if (VM_VERSION >= 12) removeFilters();

        CALLER_CLASS = new CallerClassSecurityManager();
        // Releases after 8 get Java9ClassDefiner; 8 and older get Java8ClassDefiner built on
        // UNSAFE.
        CLASS_DEFINER = VM_VERSION > 8
                ? new Java9ClassDefiner()
                : new Java8ClassDefiner(UNSAFE);
    }

    /**
     * Throwing here keeps the class uninstantiable even through reflection.
     */
    private JavaInternals() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    private static class Java8StringToChars implements Function<String, char[]> {

        private static final MethodHandle CHARS;

        @Override
        public char[] apply(String s) {
            try {
                return (char[]) CHARS.invokeExact(s);
            } catch (Throwable t) {
                throw throwException(t);
            }
        }

        static {
            // Prefers a getter for the private value field, which returns the string's backing
            // array without copying; if that lookup fails toCharArray is used instead, and if both
            // fail the class fails to initialize with the second failure attached as suppressed.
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

    }

}
