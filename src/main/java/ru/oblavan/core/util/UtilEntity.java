/*
 * Writes custom data-watcher values on a living entity's server handle so the client can draw a
 * scaled or flipped model. Both methods replace the current value in place and keep no state.
 */
package ru.oblavan.core.util;

import net.minecraft.server.v1_12_R1.DataWatcher;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftLivingEntity;
import org.bukkit.entity.LivingEntity;

import ru.oblavan.core.datasync.EntityDataParameters;
import ru.oblavan.core.datasync.EntityDinnerboneData;
import ru.oblavan.core.datasync.EntityScaleData;

/**
 * Класс-помощник для некоторых фич энтитей.
 * В особенности это полезно, когда нужно обновить DataWatcher у сущности, который клиент обрабатывает сам.
 */
public final class UtilEntity {

    /**
     * Each call stores a new EntityScaleData holding the three axis factors under SCALE_DATA.
     */
    public static void setScale(LivingEntity e, double x, double y, double z) {
        ((CraftLivingEntity) e).getHandle().getDataWatcher().set(EntityDataParameters.SCALE_DATA,
                new EntityScaleData(x, y, z));
    }

    public static void setDinnerbone(LivingEntity e, boolean dinnerbone) {
        DataWatcher dataWatcher = ((CraftLivingEntity) e).getHandle().getDataWatcher();

        // Turning the flag off writes null rather than a false value, and turning it on writes
        // EntityDinnerboneData(true).
        if (!dinnerbone)
            dataWatcher.set(EntityDataParameters.DINNERBONE_DATA, null);
        else
            dataWatcher.set(EntityDataParameters.DINNERBONE_DATA, new EntityDinnerboneData(true));

    }

    private UtilEntity() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
