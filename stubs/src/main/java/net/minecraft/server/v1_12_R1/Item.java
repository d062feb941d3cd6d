// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.Item, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.HashMap;
import java.util.Map;

/**
 * A kind of item, by its numeric id. Every block id is also an item id.
 */
public class Item {

    private static final Map<Integer, Item> REGISTRY = new HashMap<>();

    static {
        register(0, "air");
        register(1, "stone");
        register(26, "bed");
        register(54, "chest");
        register(95, "stained_glass");
        register(159, "stained_hardened_clay");
        register(160, "stained_glass_pane");
        register(166, "barrier");
        register(276, "diamond_sword");
        register(345, "compass");
    }

    private final int id;
    private final String name;

    protected Item(int id, String name) {
        this.id = id;
        this.name = name;
    }

    private static void register(int id, String name) {
        REGISTRY.put(id, new Item(id, name));
    }

    /**
     * Null for an id no item has.
     */
    public static Item getById(int id) {
        return REGISTRY.get(id);
    }

    public static int getId(Item item) {
        return item == null ? 0 : item.id;
    }

    public String getName() {
        return "item." + name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
