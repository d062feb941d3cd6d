package ru.oblavan.core;

/**
 * Service interface providing class definition from bytes
 *
 */
public interface ClassDefiner {

    /**
     * Defines a class from a byte array
     *
     * @param parent parent class loader
     * @param name   class name
     * @param data   class bytes
     * @param offset class bytes offset
     * @param length class bytes length
     * @return defined class
     */
    Class<?> defineClass(ClassLoader parent, String name, byte[] data, int offset, int length);

    /**
     * Unlike defineClass, this takes a host class and the whole array, with no loader, name,
     * offset or length.
     */
    Class<?> defineAnonymousClass(Class<?> hostClass, byte[] data, Object[] cpPatches);

}
