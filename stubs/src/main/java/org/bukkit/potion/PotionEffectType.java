// Stand-in for the Bukkit API type org.bukkit.potion.PotionEffectType, written from the plug-in's calls.
package org.bukkit.potion;

/**
 * A kind of potion effect, by its 1.12 id.
 */
public abstract class PotionEffectType {

    /**
     * Only NIGHT_VISION is defined, and there is no getByName or getById lookup as in Bukkit.
     */
    public static final PotionEffectType NIGHT_VISION = new PotionEffectTypeWrapper(16, "NIGHT_VISION");

    private final int id;

    protected PotionEffectType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public abstract String getName();

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PotionEffectType && ((PotionEffectType) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "PotionEffectType[" + id + ", " + getName() + "]";
    }

    private static final class PotionEffectTypeWrapper extends PotionEffectType {
        private final String name;

        private PotionEffectTypeWrapper(int id, String name) {
            super(id);
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
