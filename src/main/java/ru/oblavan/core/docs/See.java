/*
 * Annotation kept at runtime that pairs a target class with a string value.
 */
package ru.oblavan.core.docs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface See {
    Class<?> target();

    String value();
}
