package ru.oblavan.core.proxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Represents field of class, like {@code GET_STATIC_FIELD} or {@code SET_FIELD}
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldProxy {

    /**
     * @return name of field
     */
    String value() default "";

    /**
     * Points out the class of field. This will allow you find field by type.
     */
    TypeProxy target() default @TypeProxy;

    /**
     * Modifiers of the field, used when they are not taken from the located field
     */
    int modifiers() default -1;

}
