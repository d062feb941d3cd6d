/*
 * Annotation kept at runtime that records a since number as a double.
 */
package ru.oblavan.core.docs;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Since {
    double since();
}
