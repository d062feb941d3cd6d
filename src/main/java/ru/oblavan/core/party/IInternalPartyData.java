/*
 * Read-only view of a party's id, leader, member lists, invites and offline players.
 */
package ru.oblavan.core.party;

import java.util.List;
import java.util.UUID;

public interface IInternalPartyData {

    UUID getPartyUuid();

    UUID getLeader();

    List<UUID> getCanLead();

    List<UUID> getCanNotLead();

    List<UUID> getInvites();

    List<UUID> getOfflinePlayers();
}
