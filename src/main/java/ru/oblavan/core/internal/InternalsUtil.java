package ru.oblavan.core.internal;

import lombok.SneakyThrows;
import lombok.experimental.UtilityClass;

import org.bukkit.Bukkit;
import org.bukkit.Server;

import ru.oblavan.core.JavaInternals;

@UtilityClass
public final class InternalsUtil {

    /**
     * Both prefixes end with a dot so that a class name can be appended directly.
     */
    private static final String NMS_PACKAGE;
    private static final String CRAFT_PACKAGE;

    static {
        try {
            Class<? extends Server> type = Bukkit.getServer().getClass();
            // The package is taken from the type of the server's "console" field, so no version is
            // hard-coded. For the server class, CRAFT_PACKAGE becomes
            // "org.bukkit.craftbukkit.v1_12_R1.".
            NMS_PACKAGE = JavaInternals.getPackageName(type.getDeclaredField("console").getType()) + '.';
            CRAFT_PACKAGE = JavaInternals.getPackageName(type) + '.';
        } catch (NoSuchFieldException ex) {
            // Without that field, loading this class fails.
            throw JavaInternals.throwException(ex);
        }
    }

    /**
     * Finds nms class by its name
     * @param cls class name relative to the nms package
     * @return {@link Class} of the searched name
     */
    @SneakyThrows
    public static Class<?> findNmsClass(String cls) {
        // With false, the class is loaded but its static initializers do not run yet.
        return Class.forName(NMS_PACKAGE + cls, false, InternalsUtil.class.getClassLoader());
    }

    /**
     * Finds craft class by its name
     * @param cls class name relative to the craftbukkit package
     * @return {@link Class} of the searched name
     */
    @SneakyThrows
    public static Class<?> findCraftClass(String cls) {
        return Class.forName(CRAFT_PACKAGE + cls, false, InternalsUtil.class.getClassLoader());
    }

}
