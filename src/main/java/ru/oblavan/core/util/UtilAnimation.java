/*
 * Shows client-side animations by writing raw server packets. A chest open or close goes out as a
 * world block action. Entity animations and block-break progress are sent straight to the
 * connection of each player within 25 blocks of the entity. The named helpers all route through
 * sendMinecraftAnimation with an Animation constant, whose id is the value written into the
 * packet. Nothing is kept between calls.
 */
package ru.oblavan.core.util;

import java.util.List;

import net.minecraft.server.v1_12_R1.BlockPosition;
import net.minecraft.server.v1_12_R1.Blocks;
import net.minecraft.server.v1_12_R1.PacketPlayOutAnimation;
import net.minecraft.server.v1_12_R1.PacketPlayOutBlockBreakAnimation;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Класс-помощник для анимаций.
 *
 * @see Animation
 */
public final class UtilAnimation {

    public static void setChestOpen(Location location, boolean opening) {
        CraftWorld craftWorld = (CraftWorld) location.getWorld();
        // The position is built from the raw double coordinates, and the last argument is 1 when
        // opening and 0 when closing.
        craftWorld.getHandle().playBlockAction(
                new BlockPosition(location.getX(), location.getY(), location.getZ()),
                Blocks.CHEST, 1, opening ? 1 : 0
        );
    }

    @SuppressWarnings("unchecked")
    public static void sendMinecraftAnimation(Entity e, Animation animation) {
        Location entityLoc = e.getLocation();
        // The fields are set directly on the empty packet: the entity id into a, then the
        // animation's id into b.
        PacketPlayOutAnimation packet = new PacketPlayOutAnimation();
        packet.a = e.getEntityId();
        packet.b = animation.getId();

        // The unchecked cast of the nearby-player list is why the method suppresses warnings.
        List<org.bukkit.entity.Player> toSend =
                (List<org.bukkit.entity.Player>) entityLoc.getNearbyEntitiesByType(org.bukkit.entity.Player.class, 25);

        int size = toSend.size();
        for (int i = 0; i < size; i++) {
            CraftPlayer craftPlayer = (CraftPlayer) toSend.get(i);
            // Packets bypass Bukkit and go straight to each network manager, and the same packet
            // object is reused for every recipient.
            craftPlayer.getHandle().playerConnection.networkManager.sendPacket(packet);
        }
    }

    @SuppressWarnings("unchecked")
    public static void sendBlockBreak(Entity e, Location location, byte destroyStage) {
        Location entityLoc = e.getLocation();
        // The entity's own id is used as the breaker id, and the target location is cut down to
        // block coordinates.
        PacketPlayOutBlockBreakAnimation packet = new PacketPlayOutBlockBreakAnimation(e.getEntityId(),
                new BlockPosition(location.getBlockX(), location.getBlockY(), location.getBlockZ()),
                destroyStage);

        // Recipients are searched around the entity rather than the block, so only players near
        // the entity see the crack, however far away the block is.
        List<org.bukkit.entity.Player> toSend =
                (List<org.bukkit.entity.Player>) entityLoc.getNearbyEntitiesByType(org.bukkit.entity.Player.class, 25);

        int size = toSend.size();
        for (int i = 0; i < size; i++) {
            CraftPlayer craftPlayer = (CraftPlayer) toSend.get(i);
            craftPlayer.getHandle().playerConnection.networkManager.sendPacket(packet);
        }
    }

    public static void swingMainHand(Entity e) {
        sendMinecraftAnimation(e, Animation.SWING_MAIN_HAND);
    }

    public static void takeDamage(Entity e) {
        sendMinecraftAnimation(e, Animation.TAKE_DAMAGE);
    }

    public static void leaveBed(Entity e) {
        sendMinecraftAnimation(e, Animation.LEAVE_BED);
    }

    public static void swingOffHand(Entity e) {
        sendMinecraftAnimation(e, Animation.SWING_OFF_HAND);
    }

    public static void makeCriticalEffect(Entity e) {
        sendMinecraftAnimation(e, Animation.CRITICAL_EFFECT);
    }

    public static void sendMagicCriticalEffect(Entity e) {
        sendMinecraftAnimation(e, Animation.MAGIC_CRITICAL_EFFECT);
    }

    /**
     * Throwing here makes even reflective construction fail.
     */
    private UtilAnimation() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Each constant carries the explicit id written into field b of the animation packet, so
     * reordering the constants does not change what is sent.
     */
    public enum Animation {
        SWING_MAIN_HAND(0),
        TAKE_DAMAGE(1),
        LEAVE_BED(2),
        SWING_OFF_HAND(3),
        CRITICAL_EFFECT(4),
        MAGIC_CRITICAL_EFFECT(5);

        final int id;

        Animation(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

}
