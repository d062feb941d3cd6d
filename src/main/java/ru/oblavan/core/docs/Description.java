/*
 * Annotation kept at runtime that holds one or more description lines.
 */
package ru.oblavan.core.docs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Description {
    String[] value();
}
