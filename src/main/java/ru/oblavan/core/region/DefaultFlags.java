/*
 * Defines the built-in flag ids and the default flags built from them, wired into trees where a
 * child reads true only when its own leaf and every ancestor are true. Each child is an AndFlag
 * whose first operand is its own new leaf, so setting a child changes only that leaf, while
 * setting a parent to false turns off all its descendants at once. Lombok's UtilityClass makes
 * every member static, and fields initialize top to bottom, so each composite must be declared
 * after the parents it reads.
 */
package ru.oblavan.core.region;

import lombok.experimental.UtilityClass;

/**
 * The default flags to be used when needed.
 */
@UtilityClass
public final class DefaultFlags {

    /**
     * These ids are the keys regions use to store and look up flags, so renaming one changes which
     * stored flag a lookup finds.
     */
    public final String FLAG_NAME_BLOCK = "block",
            FLAG_BLOCK_BUILD = "block-build",
            FLAG_BLOCK_BREAK = "block-break",
            FLAG_INVINCIBLE = "invincible",
            FLAG_BURN = "burn",
            FLAG_PVP = "pvp",
            FLAG_INTERACT_ALL = "interact-all",
            FLAG_INTERACT_BLOCK = "interact-block",
            FLAG_INTERACT_TILE_ENTITY = "interact-tile-entity",
            FLAG_INTERACT_ENTITY = "interact-entity",
            FLAG_INTERACT_VEHICLE = "interact-vehicle",
            FLAG_USE_ALL = "use-all",
            FLAG_USE_REDSTONE = "use-redstone",
            FLAG_USE_TILE_ENTITY = "use-tile-entity",
            FLAG_USE_CHEST = "use-chest",
            FLAG_USE_FURNACE = "use-furnace",
            FLAG_CONTAINER = "container",
            FLAG_CONTAINER_OPEN = "container-open",
            FLAG_CONTAINER_CLOSE = "container-close",
            FLAG_PHYSICS = "physics",
            FLAG_PHYSICS_REDSTONE = "physics-redstone",
            FLAG_PHYSICS_LIQUID = "physics-liquid",
            FLAG_PHYSICS_WATER = "physics-water",
            FLAG_PHYSICS_LAVA = "physics-lava";

    /**
     * Parent of BLOCK_BUILD and BLOCK_BREAK; setting it false makes both read false whatever their
     * own leaves hold.
     */
    public final BooleanFlag BLOCK = DefaultFlag.newBooleanFlag(FLAG_NAME_BLOCK, true);

    public final BooleanFlag BLOCK_BUILD = DefaultFlag.newBooleanFlag(FLAG_BLOCK_BUILD, true).and(BLOCK);

    public final BooleanFlag BLOCK_BREAK = DefaultFlag.newBooleanFlag(FLAG_BLOCK_BREAK, true).and(BLOCK);

    public final BooleanFlag INVINCIBLE = DefaultFlag.newBooleanFlag(FLAG_INVINCIBLE, false); // invincible flag is opposite to others

    /**
     * BURN and PVP are combined with INVINCIBLE negated: at its default false they keep their own
     * value, and INVINCIBLE set to true turns both off.
     */
    private final BooleanFlag NOT_INVINCIBLE = new BooleanSupplierFlag(FLAG_INVINCIBLE, () -> !INVINCIBLE.getValue());

    /**
     * The composite takes the burn id from its leaf, not the invincible id carried by
     * NOT_INVINCIBLE.
     */
    public final BooleanFlag BURN = DefaultFlag.newBooleanFlag(FLAG_BURN, true).and(NOT_INVINCIBLE);

    public final BooleanFlag PVP = DefaultFlag.newBooleanFlag(FLAG_PVP, true).and(NOT_INVINCIBLE);

    /**
     * Parent of the four INTERACT_* flags below; each reads its own leaf AND this value.
     */
    public final BooleanFlag INTERACT = DefaultFlag.newBooleanFlag(FLAG_INTERACT_ALL, true);

    public final BooleanFlag INTERACT_BLOCK = DefaultFlag.newBooleanFlag(FLAG_INTERACT_BLOCK, true).and(INTERACT);

    public final BooleanFlag INTERACT_TILE_ENTITY = DefaultFlag.newBooleanFlag(FLAG_INTERACT_TILE_ENTITY, true).and(INTERACT);

    public final BooleanFlag INTERACT_ENTITY = DefaultFlag.newBooleanFlag(FLAG_INTERACT_ENTITY, true).and(INTERACT);

    public final BooleanFlag INTERACT_VEHICLE = DefaultFlag.newBooleanFlag(FLAG_INTERACT_VEHICLE, true).and(INTERACT);

    public final BooleanFlag USE = DefaultFlag.newBooleanFlag(FLAG_USE_ALL, true);

    public final BooleanFlag USE_REDSTONE = DefaultFlag.newBooleanFlag(FLAG_USE_REDSTONE, true).and(USE);

    public final BooleanFlag USE_TILE_ENTITIES = DefaultFlag.newBooleanFlag(FLAG_USE_TILE_ENTITY, true).and(USE);

    /**
     * Two levels deep: reads true only when its own leaf, the USE_TILE_ENTITIES leaf and USE are
     * all true, so USE set to false disables chests, furnaces, redstone and tile entities
     * together.
     */
    public final BooleanFlag USE_CHESTS = DefaultFlag.newBooleanFlag(FLAG_USE_CHEST, true).and(USE_TILE_ENTITIES);

    public final BooleanFlag USE_FURNACES = DefaultFlag.newBooleanFlag(FLAG_USE_FURNACE, true).and(USE_TILE_ENTITIES);

    public final BooleanFlag CONTAINER = DefaultFlag.newBooleanFlag(FLAG_CONTAINER, true);

    public final BooleanFlag CONTAINER_OPEN = DefaultFlag.newBooleanFlag(FLAG_CONTAINER_OPEN, true).and(CONTAINER);

    public final BooleanFlag CONTAINER_CLOSE = DefaultFlag.newBooleanFlag(FLAG_CONTAINER_CLOSE, true).and(CONTAINER);

    /**
     * Root of the physics tree; PHYSICS false turns off redstone, liquid, water and lava physics
     * alike.
     */
    public final BooleanFlag PHYSICS = DefaultFlag.newBooleanFlag(FLAG_PHYSICS, true);

    public final BooleanFlag PHYSICS_REDSTONE = DefaultFlag.newBooleanFlag(FLAG_PHYSICS_REDSTONE, true).and(PHYSICS);

    public final BooleanFlag PHYSICS_LIQUID = DefaultFlag.newBooleanFlag(FLAG_PHYSICS_LIQUID, true).and(PHYSICS);

    /**
     * Example: PHYSICS true, PHYSICS_LIQUID leaf false, this leaf true gives false, because the
     * liquid parent already reads false.
     */
    public final BooleanFlag PHYSICS_WATER = DefaultFlag.newBooleanFlag(FLAG_PHYSICS_WATER, true).and(PHYSICS_LIQUID);

    public final BooleanFlag PHYSICS_LAVA = DefaultFlag.newBooleanFlag(FLAG_PHYSICS_LAVA, true).and(PHYSICS_LIQUID);
}
