package ru.oblavan.core.proxy;

import java.lang.annotation.Annotation;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.function.Predicate;

import lombok.SneakyThrows;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

import ru.oblavan.core.JavaInternals;

/**
 * ASM-powered utility to work with NMS
 */
@SuppressWarnings({"unchecked"})
public final class Proxy implements Opcodes {

    /**
     * If argument is true errors when loading classes by TypeProxy#target() will be displayed in console
     */
    static boolean DEBUG_ERRORS = false;

    // Handle to the native Class.getDeclaredFields0. Called with false, it returns every declared
    // field without the filtering that getDeclaredFields applies.
    static MethodHandle MH_GET_DECLARED_FIELDS;

    static {
        try {
            MH_GET_DECLARED_FIELDS = JavaInternals.lookup().
                    findVirtual(Class.class, "getDeclaredFields0", MethodType.methodType(Field[].class, boolean.class));
        } catch (NoSuchMethodException | IllegalAccessException ex) {
            // Failing here fails class initialization, so every later use of Proxy throws
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(ex);
        }
    }

    /**
     * Create magic accessor terms
     */
    static String MAGIC_ACCESSOR_CLASS_NAME = "MagicAccessorImpl";
    // Declaration order matters: createMagicBridge reads both names, so they must be assigned
    // before BRIDGE_INTERNAL below.
    static String MAGIC_ACCESSOR_BRIDGE_CLASS_NAME = "MagicAccessorImplBridge";
    // The bridge is defined once per class load. Every generated proxy extends it and so inherits
    // MagicAccessorImpl's exemption from access checks.
    static String BRIDGE_INTERNAL = Type.getInternalName(createMagicBridge());

    /**
     * Generates and creates a new instance from proxy class
     *
     * @param loader         class loader to load target class
     * @param proxy          interface that represents the proxy
     * @param defineStrategy strategy to generate and load proxies
     * @param <T>            type
     *
     * @return generated proxy instance
     */
    @SneakyThrows
    public static <T> T newInstance(ClassLoader loader, Class<T> proxy, ProxyDefineStrategy defineStrategy) {
        // The target is resolved first because every field and method lookup below searches this
        // class.
        Class<?> target = findProxyTarget(loader, proxy);
        String targetInternal = Type.getInternalName(target);

        // For example, proxy a.b.Foo becomes ru/oblavan/proxy/codegen/Proxy$a$b$Foo.
        String className = "ru/oblavan/proxy/codegen/Proxy$" + proxy.getName().replace('.', '$');

        // COMPUTE_MAXS makes the -1 values later passed to visitMaxs irrelevant.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        // The class file major version is the Java version plus 44, e.g. 8 gives 52.
        writer.visit(JavaInternals.VM_VERSION + 44, ACC_PUBLIC | ACC_FINAL, className, null, BRIDGE_INTERNAL, new String[]{
                Type.getInternalName(proxy)
        });

        // Create constructor: provide magic accessor delegating constructor
        MethodVisitor init = writer.visitMethod(ACC_PUBLIC, "<init>", "()V", null, null);
        init.visitCode();
        init.visitVarInsn(ALOAD, 0);
        // The super constructor called must be the bridge's, matching the superclass declared
        // above.
        init.visitMethodInsn(INVOKESPECIAL, BRIDGE_INTERNAL, "<init>", "()V", false);
        init.visitInsn(RETURN);
        init.visitMaxs(-1, -1);
        init.visitEnd();

        // Only methods declared directly on the proxy get bodies. Annotations are checked in this
        // order, so ConstructorProxy wins over MethodProxy and FieldProxy. A method with none of
        // them gets no body and throws AbstractMethodError when called.
        for (Method m : proxy.getDeclaredMethods()) {
            if (m.isAnnotationPresent(ConstructorProxy.class)) {
                handleConstructorProxy(loader, m, writer, proxy, targetInternal);
                continue;
            }

            if (m.isAnnotationPresent(MethodProxy.class)) {
                ForwardContext context = forwardMethod(loader, proxy, target, m);
                handleMethodProxy(m, writer, targetInternal, context);
                continue;
            }

            FieldProxy fieldAnnotation = m.getDeclaredAnnotation(FieldProxy.class);
            if (fieldAnnotation != null) {
                handleFieldProxy(loader, m, writer, proxy, target, targetInternal, fieldAnnotation, false, className);
            }
        }

        byte[] bytes = writer.toByteArray();

        Class<?> defined;
        switch (defineStrategy) {
            case ANONYMOUS:
                // The target is passed as the host class; loader is not used by this strategy.
                defined = JavaInternals.defineAnonymousClass(target, bytes, null);
                break;

            case BIND_TO_LOADER:
                defined = JavaInternals.defineClass(loader, className, bytes, 0, bytes.length);
                break;

            default:
                throw new AssertionError("Don't know how to handle: " + defineStrategy);
        }

        Constructor<?> constructor = defined.getDeclaredConstructor();
        constructor.setAccessible(true);
        return (T) constructor.newInstance();
    }

    @SneakyThrows
    private static Field findClassField(Class<?> klass, Predicate<Field> predicate) {
        // invokeExact needs the exact call-site types (Class, boolean) returning Field[], so both
        // casts must stay.
        for (Field field : (Field[]) MH_GET_DECLARED_FIELDS.invokeExact((Class) klass, false)) {
            // The first match wins. When several fields pass, the result depends on the order the
            // VM reports them. Returns null when none match.
            if (predicate.test(field)) {
                field.setAccessible(true);
                return field;
            }
        }

        return null;
    }

    // A resolver must exist and must return either String (a class name, loaded later) or Class.
    private static void checkMethodResolver(Method m) {
        if (m == null) {
            throw new RuntimeException("Cannot find TypeProxy class: MethodResolver target missing");
        }

        Class<?> returnType = m.getReturnType();
        if (returnType != String.class && returnType != Class.class) {
            throw new RuntimeException("Cannot find TypeProxy class: return type must be java.lang.String or java.lang.Class");
        }
    }

    // Resolution order: explicit value, then a MethodResolver by name plus descriptor or by
    // vmName, then the target name. With safe set, an absent target name gives null instead of an
    // attempted load.
    private static Class<?> findClass(ClassLoader loader, Class<?> holder, TypeProxy typeProxy, boolean safe)
            throws ClassNotFoundException, InvocationTargetException, IllegalAccessException {

        Class<?> target = typeProxy.value();

        if (target == TypeProxy.Undefined.class) {
            TypeProxy.MethodResolver methodResolver = typeProxy.methodResolver();
            Method maybeResolver = null;

            String name = methodResolver.name();
            String descriptor = methodResolver.descriptor();

            boolean hasName = !name.isEmpty();
            boolean hasDesc = !descriptor.isEmpty();
            // Name and descriptor must be given together; vmName is consulted only when both are
            // empty.
            if (hasName && hasDesc) {
                // Matched against the concatenated form: name "handle" with descriptor
                // "()Ljava/lang/Object;" becomes "handle()Ljava/lang/Object;".
                maybeResolver = findMethodNameAndDescriptor(holder, name + descriptor);
                checkMethodResolver(maybeResolver);
            } else if (hasName != hasDesc) {
                if (!hasName) {
                    throw new RuntimeException("Cannot find TypeProxy class: name missing");
                } else {
                    throw new RuntimeException("Cannot find TypeProxy class: descriptor missing");
                }
            } else {
                String vmName = methodResolver.vmName();
                if (!vmName.isEmpty()) {
                    maybeResolver = findMethodNameAndDescriptor(holder, vmName);
                    checkMethodResolver(maybeResolver);
                }
            }

            if (maybeResolver != null) {
                // Invoked with no receiver and no arguments, so the resolver must be a static
                // no-arg method of the holder.
                Object result = maybeResolver.invoke(null);
                return result instanceof Class ? (Class<?>) result : loader.loadClass(((String) result));
            }

            String targetName = typeProxy.target();
            if (safe && targetName.isEmpty()) {
                return null;
            }

            return loader.loadClass(targetName);
        } else {
            return target;
        }
    }

    // Returns null when no declared method matches; inherited methods are not searched.
    private static Method findMethodNameAndDescriptor(Class<?> holder, String nameAndDescriptor) {
        for (Method declaredMethod : holder.getDeclaredMethods()) {
            if (!nameAndDescriptor.equals(declaredMethod.getName() + Type.getMethodDescriptor(declaredMethod))) {
                continue;
            }

            declaredMethod.setAccessible(true);
            return declaredMethod;
        }

        return null;
    }

    /**
     * Searches a type that annotates given proxy class
     *
     * @param loader class loader to load target class
     * @param proxy  proxy class to search annotated type
     *
     * @return annotated type
     *
     * @throws ClassNotFoundException     if failed to resolve class
     * @throws InvocationTargetException  if failed to resolve class
     * @throws IllegalAccessException     if failed to resolve class
     * @throws IllegalArgumentException   if failed to resolve class
     * @throws java.lang.RuntimeException if cannot detect annotated type
     */
    private static Class<?> findProxyTarget(ClassLoader loader, Class<?> proxy) throws ClassNotFoundException, InvocationTargetException, IllegalAccessException {
        // A class-level annotation takes precedence over any annotated method.
        TypeProxy proxyAnnotation = proxy.getDeclaredAnnotation(TypeProxy.class);
        if (proxyAnnotation != null) {
            return findClass(loader, proxy, proxyAnnotation, false);
        }

        for (Method m : proxy.getDeclaredMethods()) {
            if (m.isAnnotationPresent(TypeProxy.class)) {
                Class<?> returnType = m.getReturnType();
                if (returnType != String.class && returnType != Class.class) {
                    throw new RuntimeException("Cannot extract proxy return type: must be java.lang.String or java.lang.Class");
                }

                m.setAccessible(true);

                // Like a resolver, the annotated method must be static and take no arguments. Only
                // the first one found is used.
                Object invoked = m.invoke(null);
                return invoked instanceof Class ? (Class<?>) invoked : loader.loadClass((String) invoked);
            }
        }

        throw new RuntimeException("Failed to detect return type for proxy: " + proxy);
    }

    /**
     * Builds method that represents {@link FieldProxy} annotation
     *
     * @param loader              class loader to load target class
     * @param m                   proxy unfinished method
     * @param writer              proxy class writer
     * @param proxy               interface class from what proxy candidate is loaded
     * @param target              loaded annotated class
     * @param targetInternal      internal name of {@code target}
     * @param fieldProxy          annotation instance
     * @param isWrapper           underlying proxy type
     * @param generatedClassName  wrapper name of generated builder
     * @throws IllegalAccessException     if failed to resolve class
     * @throws ClassNotFoundException     if failed to resolve class
     * @throws InvocationTargetException  if failed to resolve class
     * @throws IllegalArgumentException   if failed to resolve class
     * @throws java.lang.RuntimeException if field cannot be found or if method is incorrect or cannot be forwarded
     */
    private static void handleFieldProxy(
            ClassLoader loader,
            Method m,
            ClassWriter writer,
            Class<?> proxy,
            Class<?> target,
            String targetInternal,
            FieldProxy fieldProxy,
            boolean isWrapper,
            String generatedClassName
    ) throws IllegalAccessException, ClassNotFoundException, InvocationTargetException {
        Class<?> type = null;
        int modifiers = fieldProxy.modifiers();

        // Resolution failures are swallowed and printed only when DEBUG_ERRORS is set, so an
        // unresolvable type falls back to lookup by name.
        try {
            // tries to locate field type using custom target resolver
            type = findClass(loader, proxy, fieldProxy.target(), true);
        } catch (Throwable t) {
            if (DEBUG_ERRORS) {
                t.printStackTrace();
            }
        }

        String name = fieldProxy.value();
        String fieldName = name;
        // Three cases. With no type, the field is found by name and its type and modifiers are
        // taken. With a type but no name, the first field of that type is used. With both, no
        // lookup happens, so modifiers must come from the annotation.
        if (type == null || type == TypeProxy.Undefined.class) {
            if (name.isEmpty()) {
                // proxy has no information about what it should search for
                throw new RuntimeException("Cannot create field proxy: field name missing");
            }

            // if type has not be resolved try to lookup by name
            Field f = findClassField(target, field -> name.equals(field.getName()));
            if (f == null) {
                throw new RuntimeException("Cannot create field proxy: Failed to locate field: " + name);
            }

            type = f.getType();
            modifiers = f.getModifiers();
        } else if (name.isEmpty()) {
            // type has been resolved, so the field is looked up by its type
            Class<?> requiredType = type;
            Field f = findClassField(target, field -> requiredType.equals(field.getType()));
            if (f == null) {
                throw new RuntimeException("Cannot create field proxy: Failed to locate field: " + name);
            }

            fieldName = f.getName();
            modifiers = f.getModifiers();
        }

        if (type == null) {
            throw new RuntimeException("Cannot create field proxy: failed to retrieve field type");
        }

        // -1 is the annotation default, meaning modifiers were neither given nor taken from a
        // located field.
        if (modifiers == -1) {
            throw new RuntimeException("Cannot create field proxy: illegal modifiers");
        }

        MethodVisitor mv = writer.visitMethod(ACC_PUBLIC, m.getName(), Type.getMethodDescriptor(m), null, null);

        int count = m.getParameterCount();

        // In wrapper mode the receiver is the generated class's own "handle" field, so at most one
        // argument, the value, is allowed.
        if (isWrapper) {
            mv.visitVarInsn(ALOAD, 0);
            mv.visitFieldInsn(GETFIELD, generatedClassName, "handle", 'L' + targetInternal + ';');

            if (count > 1) {
                throw new RuntimeException("Cannot create field proxy: illegal amount of arguments for wrapper");
            }
        }

        // load arguments (skip 0 if was generated within wrapper)
        if (count > 0) {
            Class<?>[] rewrites = getParameterTypesRewrite(loader, proxy, m);
            for (int i = 0; i < count; i++) {
                // Slot 0 holds this, so arguments start at slot 1. getOpcode picks the load
                // instruction for each parameter's type.
                mv.visitVarInsn(Type.getType(rewrites[i]).getOpcode(ILOAD), i + 1);
            }
        }

        boolean isSetter = m.getReturnType() == void.class;
        // Whether the access is static comes from the field's modifiers, not from the proxy
        // method.
        boolean isStatic = Modifier.isStatic(modifiers);

        // Getters: 0 args reads a static field, 1 arg reads the field of the passed instance.
        // Setters: 1 arg writes a static field, 2 args write into the passed instance.
        if (count == 0 || count == 1 || count == 2) {
            mv.visitFieldInsn(
                    isSetter ?
                            (isStatic ? PUTSTATIC : PUTFIELD) :
                            (isStatic ? GETSTATIC : GETFIELD),
                    targetInternal,
                    fieldName,
                    Type.getDescriptor(type)
            );
        } else {
            throw new RuntimeException("Cannot create field proxy: illegal amount of arguments: " +
                    count + ", expected: 1 for getter, 2 for setter");
        }

        if (count == 0 || count == 1) {
            Class<?> expectedType = isSetter ? void.class : type;
            // For a setter, void's return opcode is plain RETURN.
            mv.visitInsn(Type.getType(expectedType).getOpcode(IRETURN));
        } else {
            mv.visitInsn(RETURN);
        }

        mv.visitMaxs(-1, -1);
    }

    // Parameters annotated with TypeProxy are replaced by the resolved class, so lookups and
    // descriptors use target-side types. Resolution runs in non-safe mode, so an annotation that
    // resolves to nothing throws.
    private static Class<?>[] getParameterTypesRewrite(ClassLoader loader, Class<?> holder, Method m) throws IllegalAccessException, InvocationTargetException, ClassNotFoundException {
        Class<?>[] types = m.getParameterTypes();
        Annotation[][] allAnnotations = m.getParameterAnnotations();
        for (int i = 0, j = types.length; i < j; i++) {
            Annotation[] annotations = allAnnotations[i];
            for (Annotation annotation : annotations) {
                Class<? extends Annotation> annotationType = annotation.annotationType();
                if (TypeProxy.class == annotationType) {
                    TypeProxy proxy = (TypeProxy) annotation;
                    types[i] = findClass(loader, holder, proxy, false);
                }
            }
        }

        return types;
    }

    private static void handleMethodProxy(Method m, ClassWriter writer, String targetInternal, ForwardContext context) {
        String name = m.getName();
        int count = m.getParameterCount();
        MethodVisitor mv = writer.visitMethod(ACC_PUBLIC, name, Type.getMethodDescriptor(m), null, null);

        mv.visitCode();
        Type[] args = Type.getArgumentTypes(m);
        for (int i = 0, slot = 1; i < count; slot += args[i++].getSize()) {
            mv.visitVarInsn(args[i].getOpcode(ILOAD), slot);
        }

        // The descriptor comes from the located target method, not the proxy method, so it matches
        // the real signature. The interface flag must be true exactly when the opcode is
        // INVOKEINTERFACE.
        mv.visitMethodInsn(context.forwardedOpcode, targetInternal, name, Type.getMethodDescriptor(context.forwardedMethod), context.forwardedOpcode == INVOKEINTERFACE);

        mv.visitInsn(Type.getReturnType(m).getOpcode(IRETURN));
        mv.visitMaxs(-1, -1);
        mv.visitEnd();
    }

    /**
     * Builds method that represents {@link ru.oblavan.core.proxy.ConstructorProxy} annotation
     *
     * @param loader         class loader to load target class
     * @param m              proxy unfinished method
     * @param writer         proxy class writer
     * @param proxy          interface class from what proxy candidate is loaded
     * @param targetInternal internal name of {@code target}
     * @throws IllegalAccessException     if failed to resolve class
     * @throws ClassNotFoundException     if failed to resolve class
     * @throws InvocationTargetException  if failed to resolve class
     * @throws java.lang.RuntimeException if callback stores illegal arguments
     */
    private static void handleConstructorProxy(ClassLoader loader, Method m, ClassWriter writer, Class<?> proxy, String targetInternal) throws IllegalAccessException, InvocationTargetException, ClassNotFoundException {
        // init parameters
        Class<?>[] types = getParameterTypesRewrite(loader, proxy, m);

        // convert into asm types
        Type[] wrapped = new Type[types.length];
        for (int i = 0, j = types.length; i < j; i++) {
            wrapped[i] = Type.getType(types[i]);
        }

        MethodVisitor mv = writer.visitMethod(ACC_PUBLIC, m.getName(),
                Type.getMethodDescriptor(m), null, null);
        mv.visitCode();
        mv.visitTypeInsn(NEW, targetInternal);
        // DUP keeps a second reference, because INVOKESPECIAL consumes one and ARETURN needs the
        // other.
        mv.visitInsn(DUP);
        for (int i = 0, slot = 1; i < wrapped.length; slot += wrapped[i++].getSize()) {
            mv.visitVarInsn(wrapped[i].getOpcode(ILOAD), slot);
        }
        mv.visitMethodInsn(INVOKESPECIAL, targetInternal, "<init>", Type.getMethodDescriptor(Type.VOID_TYPE, wrapped), false);
        mv.visitInsn(ARETURN);
        mv.visitMaxs(-1, -1);
        mv.visitEnd();
    }

    /**
     * Returns a method that can be used to forward this proxy method
     *
     * @param loader loader to define target class
     * @param proxy  proxy interface class we are resolving from
     * @param target target of forwarded method
     * @param m      method to forward
     *
     * @return forwarded method
     *
     * @throws ClassNotFoundException     if failed to resolve class
     * @throws InvocationTargetException  if failed to resolve class
     * @throws IllegalAccessException     if failed to resolve class
     * @throws IllegalArgumentException   if failed to resolve class
     * @throws java.lang.RuntimeException if method cannot be forwarded
     */
    private static ForwardContext forwardMethod(ClassLoader loader, Class<?> proxy, Class<?> target, Method m) throws ClassNotFoundException, InvocationTargetException, IllegalAccessException {
        // First tries a static method taking the full parameter list.
        Class<?>[] types = getParameterTypesRewrite(loader, proxy, m);
        try {
            Method forwarded = target.getDeclaredMethod(m.getName(), types);
            if (!Modifier.isStatic(forwarded.getModifiers())) {
                throw new NoSuchMethodException(m.getName());
            }
            return new ForwardContext(forwarded, INVOKESTATIC);
        } catch (NoSuchMethodException e) {
            // Check if method was found in argument
            if (types.length == 0) {
                throw new RuntimeException("Cannot forward " + m);
            }

            // Otherwise the first parameter is treated as the receiver and must be exactly the
            // target class; a subclass or superclass is rejected.
            if (target != types[0]) {
                throw new RuntimeException("Cannot forward " + m);
            }

            // For example, a proxy taking (Target, int) looks up the instance method taking (int).
            Class<?>[] actualTypes = Arrays.copyOfRange(types, 1, types.length);
            try {
                Method forwarded = target.getDeclaredMethod(m.getName(), actualTypes);
                int modifiers = forwarded.getModifiers() | (target.isInterface() ? Modifier.INTERFACE : 0);
                return new ForwardContext(forwarded, selectInvokeOpcode(modifiers));
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Cannot forward " + m, ex);
            }
        }
    }

    private static int selectInvokeOpcode(int modifiers) {
        // Private instance methods cannot be dispatched virtually, so they are called with
        // INVOKESPECIAL.
        return Modifier.isPrivate(modifiers) ?
                        INVOKESPECIAL :
                        Modifier.isInterface(modifiers) ?
                                INVOKEINTERFACE :
                                INVOKEVIRTUAL;
    }

    private static Class<?> createMagicBridge() {
        ClassWriter writer = new ClassWriter(0);
        int version = JavaInternals.VM_VERSION;
        // The accessor class lives in jdk/internal/reflect from Java 9 on and in sun/reflect
        // before.
        String prefix = (version > 8 ? "jdk/internal/" : "sun/") + "reflect/";
        String name = prefix + MAGIC_ACCESSOR_BRIDGE_CLASS_NAME;
        writer.visit(version + 44, ACC_PUBLIC, name, null,
                prefix + MAGIC_ACCESSOR_CLASS_NAME, null);

        MethodVisitor mv = writer.visitMethod(ACC_PUBLIC, "<init>", "()V", null, null);
        mv.visitCode();
        mv.visitVarInsn(ALOAD, 0);
        mv.visitMethodInsn(INVOKESPECIAL, prefix + MAGIC_ACCESSOR_CLASS_NAME, "<init>", "()V", false);
        mv.visitInsn(RETURN);
        // ClassWriter(0) computes nothing, so maxs are given by hand: one stack slot and one local
        // for this.
        mv.visitMaxs(1, 1);
        mv.visitEnd();
        byte[] bytes = writer.toByteArray();
        return JavaInternals.defineClass(null, name, bytes, 0, bytes.length);
    }

    private Proxy() {
        // Throwing also blocks instantiation through reflection.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public enum ProxyDefineStrategy {
        ANONYMOUS, BIND_TO_LOADER
    }

    // Pairs the resolved target method with the opcode used to call it.
    private static class ForwardContext {
        final Method forwardedMethod;
        final int forwardedOpcode;

        public ForwardContext(Method forwardedMethod, int forwardedOpcode) {
            this.forwardedMethod = forwardedMethod;
            this.forwardedOpcode = forwardedOpcode;
        }
    }

}
