package ru.oblavan.core.proxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Represents type of proxy or argument.
 */
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeProxy {

    /**
     * Specify the class of object wrapped in a proxy
     */
    Class<?> value() default Undefined.class;

    /**
     * Specify a reference to class that can be used when {@code java.lang.Class<?> value()} is undefined
     */
    String target() default "";

    /**
     * Represents the class that determines object's type using developer-defined method
     */
    MethodResolver methodResolver() default @MethodResolver;

    /**
     * Represents set of parameters for custom method resolver
     */
    @Retention(RetentionPolicy.RUNTIME)
    @interface MethodResolver {
        /**
         * Name of method to find
         */
        String name() default "";

        /**
         * Descriptor of method to find
         */
        String descriptor() default "";

        /**
         * Name of method in VM format
         */
        String vmName() default "";
    }

    // Sentinel default for value(), since an annotation member cannot default to null. findClass
    // treats it as "no class given" and falls back to the method resolver or the target name.
    final class Undefined {

        private Undefined() {

        }

    }
}
