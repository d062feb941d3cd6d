/*
 * Base class for internals implementations that adds renaming a WorldCreator, by writing its
 * private name field through a setter handle resolved when the class loads.
 */
package ru.oblavan.core.internal;

import java.lang.invoke.MethodHandle;

import org.bukkit.WorldCreator;

import ru.oblavan.core.JavaInternals;

public abstract class SharedBukkitInternals extends BukkitInternals {

    private static final MethodHandle MH_WORLDCREATOR_NAME;

    static {
        try {
            // A missing field turns into ExceptionInInitializerError, so subclasses fail to load
            // too.
            MH_WORLDCREATOR_NAME = JavaInternals.unreflectSetter(WorldCreator.class.getDeclaredField("name"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public void setWorldCreatorName(WorldCreator creator, String newName) {
        try {
            // The call site (WorldCreator, String) void matches the setter's type exactly.
            MH_WORLDCREATOR_NAME.invokeExact(creator, newName);
        } catch (Throwable t) {
            throw JavaInternals.throwException(t);
        }
    }

}
