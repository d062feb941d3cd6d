/*
 * Sends the border state to players as a server world border packet, filled directly from the
 * inherited fields. Each sendTo builds its packet from the values read at that moment, so the
 * setters must run before it.
 */
package ru.oblavan.core.worldborder;

import lombok.val;

import net.minecraft.server.v1_12_R1.PacketPlayOutWorldBorder;

import org.bukkit.entity.Player;

import ru.oblavan.core.internal.BukkitInternals;

public final class PacketWorldBorder extends AbstractWorldBorder {

    @Override
    public void sendTo(Player player, Action action) {
        BukkitInternals.internals().sendPacket(player, createPacket(action));
    }

    @Override
    public void sendTo(Iterable<Player> iterable, Action action) {
        // The packet is built once and the same object is sent to each player; an empty iterable
        // sends nothing.
        val packet = createPacket(action);
        val internals = BukkitInternals.internals();
        for(Player player : iterable) {
            internals.sendPacket(player, packet);
        }

    }

    private PacketPlayOutWorldBorder createPacket(Action action) {
        val packet = new PacketPlayOutWorldBorder();
        // Action constants share their order with the packet's action enum
        packet.a = PacketPlayOutWorldBorder.EnumWorldBorderAction.values()[action.ordinal()];
        // Every packet field is filled whatever the action.
        packet.b = getSize();
        packet.c = getCenterX();
        packet.d = getCenterZ();
        packet.f = getCurrentDiameter();
        packet.e = getNewDiameter();
        packet.g = getSpeed();
        return packet;
    }
}
