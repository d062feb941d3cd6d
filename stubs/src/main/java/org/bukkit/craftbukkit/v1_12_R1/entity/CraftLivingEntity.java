// Stand-in for the CraftBukkit type org.bukkit.craftbukkit.v1_12_R1.entity.CraftLivingEntity, written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.v1_12_R1.EntityLiving;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * The API view of a living entity, with its potion effects.
 */
public abstract class CraftLivingEntity extends CraftEntity implements LivingEntity {

    private final Map<PotionEffectType, PotionEffect> effects = new ConcurrentHashMap<>();

    public CraftLivingEntity(CraftServer server, EntityLiving entity) {
        super(server, entity);
    }

    @Override
    public EntityLiving getHandle() {
        return (EntityLiving) entity;
    }

    /**
     * Without force, an effect of the same type with a higher amplifier, or the same amplifier and
     * a longer duration, stays.
     *
     * @return false if the effect was not added
     */
    @Override
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        PotionEffect current = effects.get(effect.getType());
        if (current != null && !force) {
            if (current.getAmplifier() > effect.getAmplifier()
                    || current.getAmplifier() == effect.getAmplifier() && current.getDuration() > effect.getDuration()) {
                return false;
            }
        }
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }
}
