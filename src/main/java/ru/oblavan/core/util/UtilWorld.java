package ru.oblavan.core.util;

import net.minecraft.server.v1_12_R1.BlockBed;
import net.minecraft.server.v1_12_R1.BlockPosition;
import net.minecraft.server.v1_12_R1.IBlockData;
import net.minecraft.server.v1_12_R1.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_12_R1.util.CraftMagicNumbers;

import ru.oblavan.core.internal.BukkitInternals;

public final class UtilWorld {

    /**
     * A common method to create worlds.
     * <p>
     * If {@code creator} isn't {@code null} name of given creator will be set to given {@code
     * worldName}.
     * <p>
     * <b>World characteristics:</b><br>
     * <li>normal environment
     * <li>all structures disabled
     * <li>flat world type
     * <li>doFireTick gamerule disabled
     * <li>doDaylightCycle gamerule disabled
     * <li>doWeatherCycle gamerule disabled
     * <li>auto save disabled
     * <li>time set to 6000
     * <li>keep spawn in memory enabled
     * <li>some other...
     * <p>
     * If the barrier is already present, the world is returned without further setup.
     *
     * @param creator       world creator
     * @param worldName     world name
     * @param spawnPlatform if need 5x5 stone platform on spawn
     * @param setBarrier    if set barrier on y 255
     */
    public static World createWorld(
            WorldCreator creator,
            String worldName,
            boolean spawnPlatform,
            boolean setBarrier
    ) {
        // An already loaded world with this name is returned as is, so neither the creator nor any
        // flag or setting below is applied to it.
        World world = Bukkit.getWorld(worldName);
        if (world != null) {
            return world;
        }

        // A given creator keeps all its own settings; only its name is replaced so the world ends
        // up under worldName.
        if (creator != null) {
            //ensure that name is correct
            BukkitInternals.internals().setWorldCreatorName(creator, worldName);
            world = creator.createWorld();
        } else {
            // Default world used when no creator is given.
            world = new WorldCreator(worldName)
                    .environment(World.Environment.NORMAL)
                    .generateStructures(false)
                    .type(WorldType.FLAT)
                    .generatorSettings("2;0;1")
                    .createWorld();
        }

        world.setKeepSpawnInMemory(true);

        // The 5x5 stone square spans x and z from -2 to 2 at y 90, directly under the spawn point
        // set to y 91 below.
        if (spawnPlatform) {
            for (int x = -2; x <= 2; ++x) {
                for (int z = -2; z <= 2; ++z) {
                    world.getBlockAt(x, 90, z).setType(Material.STONE);
                }
            }
        }

        // A barrier already at (0, 255, 0) ends the method before spawn, spawn flags, game rules,
        // time and auto save are set, so those keep their current values; keep-spawn and the
        // platform are still applied.
        if (setBarrier) {
            // barrier marks an already prepared world
            Block barrier = world.getBlockAt(0, 255, 0);
            if (barrier.getType() != Material.BARRIER) {
                barrier.setType(Material.BARRIER);
            } else {
                return world;
            }
        }

        world.setSpawnLocation(0, 91, 0);

        // Monster and animal spawning are both turned off.
        world.setSpawnFlags(false, false);

        world.setGameRuleValue("doFireTick", "false");
        world.setGameRuleValue("doDaylightCycle", "false");
        world.setGameRuleValue("doWeatherCycle", "false");

        // With doDaylightCycle off, the time set here stays fixed.
        world.setTime(6000);

        world.setAutoSave(false);

        return world;
    }

    /**
     * A common method to create worlds.
     * <p>
     * If {@code creator} isn't {@code null} world name of given creator will be set to given {@code
     * worldName}.
     * <p>
     * <b>World characteristics:</b><br>
     * <li>doFireTick gamerule disabled
     * <li>doDaylightCycle gamerule disabled
     * <li>doWeatherCycle gamerule disabled
     * <li>keep spawn in memory enabled
     *
     * @see UtilWorld#createWorld(WorldCreator, String, boolean, boolean)
     */
    public static World createWorld(
            WorldCreator creator,
            String worldName
    ) {
        // Both the spawn platform and the barrier marker are enabled here.
        return createWorld(creator, worldName, true, true);
    }

    /**
     * UNSAFE METHOD! DOESN'T CHECK BED STATES
     * <p>
     * Removing bed from given block.
     */
    public static void removeBed(Block bukkitBlock) {

        // The block type is read before anything is cleared, so it can be matched against the
        // other half.
        net.minecraft.server.v1_12_R1.Block block = CraftMagicNumbers.getBlock(bukkitBlock);

        Location loc = bukkitBlock.getLocation();

        BlockPosition pos = new BlockPosition(
                loc.getBlockX(),
                loc.getBlockY(),
                loc.getBlockZ()
        );

        WorldServer world = ((CraftWorld) bukkitBlock.getWorld()).getHandle();

        // A null result ends the method without changing any block.
        IBlockData iblock = world.getTypeIfLoaded(pos);
        if (iblock == null)
            return;

        world.setAir(pos);
        // The state was read before setAir, so it still holds BlockBed.FACING and BlockBed.PART;
        // from the head the other half lies one block in the opposite direction, from the foot one
        // block in the facing direction.
        BlockPosition otherPos = pos.shift(iblock.get(BlockBed.PART) == BlockBed.EnumBedPart.HEAD
                ? iblock.get(BlockBed.FACING).opposite()
                : iblock.get(BlockBed.FACING));
        // The second position is cleared only if it holds the same block type as the given block.
        if (world.getType(otherPos).getBlock() == block) {
            world.setAir(otherPos);
        }

    }

    /**
     * Throws even when reached through reflection.
     */
    private UtilWorld() {
        throw new UnsupportedOperationException(
                "This is a utility class and cannot be instantiated"
        );
    }

}
