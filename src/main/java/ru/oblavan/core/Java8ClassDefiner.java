/*
 * Implements ClassDefiner by forwarding each call to the sun.misc.Unsafe instance given to the
 * constructor; defineClass passes a null protection domain.
 */
package ru.oblavan.core;

import sun.misc.Unsafe;

final class Java8ClassDefiner implements ClassDefiner {

    private final Unsafe unsafe;

    @Override
    public Class<?> defineClass(ClassLoader loader, String name, byte[] array, int offset, int len) {
        return unsafe.defineClass(name, array, offset, len, loader, null);
    }

    @Override
    public Class<?> defineAnonymousClass(Class<?> host, byte[] bytes, Object[] cpPatches) {
        return unsafe.defineAnonymousClass(host, bytes, cpPatches);
    }

    Java8ClassDefiner(Unsafe unsafe) {
        this.unsafe = unsafe;
    }
}
