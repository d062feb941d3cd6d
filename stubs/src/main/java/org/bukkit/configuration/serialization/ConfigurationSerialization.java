// Stand-in for the Bukkit API type org.bukkit.configuration.serialization.ConfigurationSerialization, written from the plug-in's calls.
package org.bukkit.configuration.serialization;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Classes by alias; an object is rebuilt from its map by the class's static deserialize(Map).
 */
public final class ConfigurationSerialization {

    private static final Map<String, Class<? extends ConfigurationSerializable>> ALIASES = new ConcurrentHashMap<>();

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz, String alias) {
        ALIASES.put(alias, clazz);
    }

    public static Class<? extends ConfigurationSerializable> getClassByAlias(String alias) {
        return ALIASES.get(alias);
    }

    /**
     * Null when the class is null or has no static deserialize(Map) method.
     */
    public static ConfigurationSerializable deserializeObject(Map<String, ?> args, Class<? extends ConfigurationSerializable> clazz) {
        if (clazz == null) {
            return null;
        }
        try {
            Method method = clazz.getDeclaredMethod("deserialize", Map.class);
            method.setAccessible(true);
            return (ConfigurationSerializable) method.invoke(null, args);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not deserialize " + clazz.getName(), e);
        }
    }

    private ConfigurationSerialization() {
    }
}
