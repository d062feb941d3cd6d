/*
 * If the WEPIF permissions manager class is present, sets its singleton's permissionResolver field
 * to a new DinnerPermsResolver built with the current server. Returns empty when the class is
 * absent or the injection succeeds, and otherwise the Throwable that stopped it.
 */
package ru.oblavan.core.internal;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Optional;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;

import ru.oblavan.core.JavaInternals;

public final class WEInjector {

    public static Optional<Throwable> inject(Logger logger) {
        Class<?> clazz;
        try {
            // If the class is not found, injection is skipped without logging or error.
            clazz = Class.forName("com.sk89q.wepif.PermissionsResolverManager");
        } catch (ClassNotFoundException ignored) {
            return Optional.empty();
        }
        logger.info("wepif detected");
        // The resolver class is loaded through the manager's own loader, so the new object comes
        // from the same loader as the field it is stored in.
        ClassLoader loader = clazz.getClassLoader();
        try {
            MethodHandles.Lookup lookup = JavaInternals.lookup();
            // The static instance getter is called with no receiver; its result is the target, and
            // the constructed resolver is the value written to permissionResolver.
            lookup
                    .unreflectSetter(clazz.getDeclaredField("permissionResolver"))
                    .invoke(
                            lookup
                                    .unreflectGetter(clazz.getDeclaredField("instance"))
                                    .invoke(),
                            lookup
                                    .findConstructor(
                                            loader.loadClass("com.sk89q.wepif.DinnerPermsResolver"),
                                            MethodType.methodType(void.class, Server.class)
                                    )
                                    .invoke(Bukkit.getServer())
                    );
            logger.info("Injected into WEPIF");
            return Optional.empty();
        } catch (Throwable t) {
            // Failures are returned, not thrown, so the caller decides whether to log them or
            // stop.
            return Optional.of(t);
        }
    }

    private WEInjector() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
