/*
 * Implements ClassDefiner through jdk.internal.misc.Unsafe, obtained once per instance, and
 * forwards both normal and anonymous class definition. defineClass passes a null protection domain
 * and rethrows any failure unchanged.
 */
package ru.oblavan.core;

import jdk.internal.misc.Unsafe;

final class Java9ClassDefiner implements ClassDefiner {

    private final Unsafe unsafe = Unsafe.getUnsafe();

    @Override
    public Class<?> defineClass(ClassLoader loader, String name, byte[] array, int offset, int len) {
        try {
            return unsafe.defineClass(name, array, offset, len, loader, null);
        } catch (Throwable ex) {
            throw ex;
        }
    }

    @Override
    public Class<?> defineAnonymousClass(Class<?> host, byte[] bytes, Object[] cpPatches) {
        return unsafe.defineAnonymousClass(host, bytes, cpPatches);
    }
}
