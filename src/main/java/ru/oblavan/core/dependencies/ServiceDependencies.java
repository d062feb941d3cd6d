/*
 * Runtime-visible type annotation that lists the service classes a service depends on, each group
 * marked required or optional.
 */
package ru.oblavan.core.dependencies;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import ru.oblavan.core.IService;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceDependencies {

    Dependency[] value();

    @Retention(RetentionPolicy.RUNTIME)
    @interface Dependency {

        Class<? extends IService>[] value();

        /**
         * Has no default, so every Dependency must state whether it is required.
         */
        boolean required();

        /**
         * Defaults to a one-element array holding a placeholder text.
         */
        String[] description() default "No description set";

    }

}
