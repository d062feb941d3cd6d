/*
 * Replaces the permission object in a player's private perm field with one made from the current
 * object by a caller-supplied function, using getter and setter handles resolved at class load.
 */
package ru.oblavan.core.internal;

import java.lang.invoke.MethodHandle;
import java.lang.reflect.Field;
import java.util.function.Function;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissibleBase;

import ru.oblavan.core.JavaInternals;

final class PermissionsInjector {

    private static final MethodHandle MH_GET, MH_SET;

    static {
        Field field;
        try {
            // The perm field is declared on the human entity class, so the handles also accept
            // Player instances of its subclasses.
            field = InternalsUtil.findCraftClass("entity.CraftHumanEntity").getDeclaredField("perm");
        } catch (NoSuchFieldException ex) {
            throw JavaInternals.throwException(ex);
        }
        MH_GET = JavaInternals.unreflectGetter(field);
        MH_SET = JavaInternals.unreflectSetter(field);
    }

    static void replace(Player p, Function<PermissibleBase, PermissibleBase> transformer) {
        try {
            // Reads, transforms, then writes back in one step; whatever the function returns, null
            // included, is stored.
            MH_SET.invoke(p, transformer.apply((PermissibleBase) MH_GET.invoke(p)));
        } catch (Throwable t) {
            throw JavaInternals.throwException(t);
        }
    }

    private PermissionsInjector() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
