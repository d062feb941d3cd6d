/*
 * Finds callers through sun.reflect.Reflection frame indexes and through the SecurityManager class
 * context, which lists the classes on the current call stack.
 */
package ru.oblavan.core;

import sun.reflect.Reflection;

final class CallerClassSecurityManager extends SecurityManager implements CallerClass {

    @Override
    public Class<?> getCallerClass() {
        //noinspection deprecation
        return Reflection.getCallerClass(3);
    }

    @Override
    public Class<?> getCallerClass(int depth) {
        // Depth maps to frame 2 + depth, so getCallerClass(1) reads the same frame as
        // getCallerClass().
        return Reflection.getCallerClass(2 + depth);
    }

    @Override
    public boolean isCalledByClass(Class<?> clazz) {
        for (Class<?> ctx : getClassContext()) {
            if (clazz == ctx) {
                return true;
            }
        }
        return false;
    }

}
