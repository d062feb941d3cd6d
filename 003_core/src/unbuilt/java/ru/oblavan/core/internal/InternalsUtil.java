/*
 * Loads server-internal and CraftBukkit classes by simple name. Each package name comes from the
 * running server: the internal one from the type of the server class's console field, the craft
 * one from the server class itself, each with a trailing dot. This class must not be initialized
 * before Bukkit has a server.
 */
package ru.oblavan.core.internal;

import lombok.SneakyThrows;

import org.bukkit.Bukkit;
import org.bukkit.Server;

import ru.oblavan.core.JavaInternals;

final class InternalsUtil {

    private static final String NMS_PACKAGE;
    private static final String CRAFT_PACKAGE;

    static {
        try {
            Class<? extends Server> clazz = Bukkit.getServer().getClass();
            NMS_PACKAGE = JavaInternals.getPackageName(clazz.getDeclaredField("console").getType()) + '.';
            CRAFT_PACKAGE = JavaInternals.getPackageName(clazz) + '.';
        } catch (NoSuchFieldException ex) {
            throw JavaInternals.throwException(ex);
        }
    }

    @SneakyThrows
    static Class<?> findNmsClass(String name) {
        // Passing false skips static initialization of the loaded class; a missing class escapes
        // as an unchecked ClassNotFoundException.
        return Class.forName(NMS_PACKAGE + name, false, InternalsUtil.class.getClassLoader());
    }

    @SneakyThrows
    static Class<?> findCraftClass(String name) {
        return Class.forName(CRAFT_PACKAGE + name, false, InternalsUtil.class.getClassLoader());
    }

    private InternalsUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
