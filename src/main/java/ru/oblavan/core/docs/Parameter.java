/*
 * Method annotation kept at runtime that names a parameter through value and gives its description
 * lines, nested in Method.
 */
package ru.oblavan.core.docs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Parameter {
    String value();
    String[] description();
}
