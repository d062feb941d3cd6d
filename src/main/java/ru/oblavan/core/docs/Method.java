/*
 * Annotation kept at runtime on methods that bundles description lines, Parameter entries and a
 * ReturnValue; any member left out falls back to placeholder text.
 */
package ru.oblavan.core.docs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Method {
    String[] description() default "No description set";
    Parameter[] parameters() default {};
    ReturnValue returnValue() default @ReturnValue("Description not set");
}
