/*
 * Declares a keyed property store with a presence check, a chainable setter and typed reads with
 * fallbacks.
 */
package ru.oblavan.core;

import java.util.function.Supplier;

public interface IPropertiesContainer {

    boolean isPresent(Object key);

    IPropertiesContainer setProperty(Object key, Object value);


    <T> T property(Object key);

    <T> T property(Object key, T defaultValue);

    <T> T property(Object key, Supplier<T> defaultValue);

}
