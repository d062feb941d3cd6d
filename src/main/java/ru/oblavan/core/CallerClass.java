/*
 * Contract for asking which class is calling, by stack depth or presence.
 */
package ru.oblavan.core;

public interface CallerClass {

    Class<?> getCallerClass();

    Class<?> getCallerClass(int depth);

    boolean isCalledByClass(Class<?> clazz);

}
