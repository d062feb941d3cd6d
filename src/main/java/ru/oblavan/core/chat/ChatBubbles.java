/*
 * Shows chat text above a player as the visible name of invisible area effect clouds that ride
 * them. Each message is cut into 32-character pieces, and each piece is passed in order to
 * chatMessageReceived0. That method spawns a new cloud and restacks the existing one if fewer than
 * two clouds ride the player directly; otherwise it renames the second one.
 */
package ru.oblavan.core.chat;

import com.google.common.base.Splitter;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public final class ChatBubbles {

    /**
     * A 70-character message becomes pieces of 32, 32 and 6 characters.
     */
    private static final Splitter SPLITTER = Splitter.fixedLength(32);

    public static void chatMessageReceived(Player p, String message) {
        for (String line : SPLITTER.split(message)) {
            chatMessageReceived0(p, line);
        }
    }

    /**
     * Shows the line above the player as the name of an invisible area effect cloud riding them;
     * an existing second cloud passenger is reused instead of spawning a new one.
     */
    private static void chatMessageReceived0(Player p, String line) {
        final List<Entity> passengers = p.getPassengers().stream()
                .filter(entity -> entity instanceof AreaEffectCloud)
                .collect(Collectors.toList());
        // Only clouds riding the player directly are counted, because getPassengers returns direct
        // passengers only.
        if (passengers.isEmpty() || passengers.size() < 2) {
            Location location = p.getLocation();
            // The cloud is spawned at the player's x and z, but with y set to -1.
            location.setY(-1);
            AreaEffectCloud handle = (AreaEffectCloud) p.getWorld().spawn(
                    location,
                    AreaEffectCloud.class
            );
            handle.setParticle(Particle.TOWN_AURA);
            // The duration is counted in ticks, and a radius of 0 gives the cloud no area.
            handle.setDuration(60);
            handle.setRadius(0F);
            handle.setSilent(true);
            handle.setCustomName(line);
            handle.setCustomNameVisible(true);
            handle.setWaitTime(0);
            if (passengers.isEmpty()) {
                p.addPassenger(handle);
            } else {
                Entity passenger = passengers.get(0);
                p.removePassenger(passenger);
                p.addPassenger(handle);
                handle.addPassenger(passenger);
            }
        } else {
            // Reuses the second direct cloud, resetting its age so its lifetime counts from now.
            Entity handle = passengers.get(1);
            handle.setTicksLived(0);
            handle.setCustomName(line);
        }
    }

    private ChatBubbles() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
