// Stand-in for the Bukkit API type org.bukkit.Material, written from the plug-in's calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/**
 * The materials the plug-in names, with their 1.12 numeric ids.
 */
public enum Material {
    AIR(0),
    STONE(1),
    STAINED_GLASS(95),
    STAINED_CLAY(159),
    STAINED_GLASS_PANE(160),
    BARRIER(166),
    DIAMOND_SWORD(276),
    COMPASS(345);

    private static final Map<Integer, Material> BY_ID = new HashMap<>();

    static {
        for (Material material : values()) {
            BY_ID.put(material.id, material);
        }
    }

    private final int id;

    Material(int id) {
        this.id = id;
    }

    @Deprecated
    public int getId() {
        return id;
    }

    /**
     * Returns null for an id no constant has.
     */
    @Deprecated
    public static Material getMaterial(int id) {
        return BY_ID.get(id);
    }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name.toUpperCase());
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
