package ru.oblavan.core;

/**
 * Basic abstraction for {@link IPlatform} extending {@link HashMapPropertiesContainer}.
 */
public abstract class AbstractPlatform extends HashMapPropertiesContainer implements IPlatform {
}
