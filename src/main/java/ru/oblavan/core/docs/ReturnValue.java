/*
 * Method annotation kept at runtime holding description lines for a return value, used as Method's
 * returnValue.
 */
package ru.oblavan.core.docs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReturnValue {
    String[] value();
}
