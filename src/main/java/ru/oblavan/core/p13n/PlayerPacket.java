/*
 * A packet that can run on behalf of the player who sent it.
 */
package ru.oblavan.core.p13n;

import org.bukkit.entity.Player;

import ru.oblavan.core.network.Packet;

interface PlayerPacket extends Packet {

    void execute(Player player);
}
