/*
 * World listener whose only non-empty callback, a(Entity), adds the custom datasync parameters to
 * an entity's DataWatcher: players get the deadmau5 flag, and every living entity gets scale,
 * dinnerbone and color. All other callbacks do nothing.
 */
package ru.oblavan.core.datasync;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.server.v1_12_R1.BlockPosition;
import net.minecraft.server.v1_12_R1.DataWatcher;
import net.minecraft.server.v1_12_R1.Entity;
import net.minecraft.server.v1_12_R1.EntityHuman;
import net.minecraft.server.v1_12_R1.EntityLiving;
import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.IBlockData;
import net.minecraft.server.v1_12_R1.IWorldAccess;
import net.minecraft.server.v1_12_R1.SoundCategory;
import net.minecraft.server.v1_12_R1.SoundEffect;
import net.minecraft.server.v1_12_R1.World;

/**
 * IWorldAccess для пре-регистрации параметров DataSync API
 */
final class DatasyncWorldAccess implements IWorldAccess {

    /**
     * Holds the watchers that have already been given the parameters; weak keys let a watcher
     * leave the set once nothing else holds it.
     */
    private static final Set<DataWatcher> REGISTERED_WATCHERS = Collections.newSetFromMap(new WeakHashMap<DataWatcher, Boolean>());

    @Override
    public void a(World world, BlockPosition blockPosition, IBlockData iBlockData, IBlockData iBlockData1, int i) {}

    @Override
    public void a(BlockPosition blockPosition) {}

    @Override
    public void a(int i, int i1, int i2, int i3, int i4, int i5) {}

    @Override
    public void a(@Nullable EntityHuman entityHuman, SoundEffect soundEffect, SoundCategory soundCategory, double v, double v1, double v2, float v3, float v4) {}

    @Override
    public void a(SoundEffect soundEffect, BlockPosition blockPosition) {}

    @Override
    public void a(int i, boolean b, double v, double v1, double v2, double v3, double v4, double v5, int... ints) {}

    @Override
    public void a(int i, boolean b, boolean b1, double v, double v1, double v2, double v3, double v4, double v5, int... ints) {}

    @Override
    public void a(Entity entity) {
        // A living entity whose watcher is already in the set returns at once, so the parameters
        // are not registered on it twice, for example when several instances are attached to one
        // world. Other entities skip the set and, matching neither branch below, get nothing.
        if (entity instanceof EntityLiving && !REGISTERED_WATCHERS.add(entity.getDataWatcher())) {
            return;
        }
        // Players are living entities, so they end up with four parameters: this one plus the
        // three below.
        if (entity instanceof EntityPlayer) {
            DataWatcher dataManager = entity.getDataWatcher();
            // A null start value means the flag is off, since the serializer writes only false for
            // null.
            dataManager.registerObject(EntityDataParameters.DEADMAU5_DATA, null);
        }
        if (entity instanceof EntityLiving) {
            DataWatcher dataManager = entity.getDataWatcher();
            dataManager.registerObject(EntityDataParameters.SCALE_DATA, EntityScaleData.DEFAULT);
            dataManager.registerObject(EntityDataParameters.DINNERBONE_DATA, null);
            dataManager.registerObject(EntityDataParameters.COLOR_DATA, EntityColorData.DEFAULT);
        }
    }

    @Override
    public void b(Entity entity) {}

    @Override
    public void a(int i, BlockPosition blockPosition, int i1) {}

    @Override
    public void a(EntityHuman entityHuman, int i, BlockPosition blockPosition, int i1) {}

    @Override
    public void b(int i, BlockPosition blockPosition, int i1) {}

}
