/*
 * Snapshot of a party built from IInternalPartyData, with members, offline players and invites
 * held as sets.
 */
package ru.oblavan.core.party;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class PartySnapshot {

    static PartySnapshot fromInternal(IInternalPartyData internalPartyData) {
        // A null party id means there is no party. PartyService wraps the null in an empty
        // Optional.
        if (internalPartyData.getPartyUuid() == null) return null;
        // Members are the union of canLead, the leader and canNotLead, with duplicates dropped.
        // For example, canLead [A], leader L and canNotLead [B, A] give {A, L, B}. Every source
        // list must be non-null, because the copies throw on null.
        HashSet<UUID> members = new HashSet<>(internalPartyData.getCanLead());
        members.add(internalPartyData.getLeader());
        members.addAll(internalPartyData.getCanNotLead());
        return new PartySnapshot(
                internalPartyData.getPartyUuid(),
                internalPartyData.getLeader(),
                members,
                new HashSet<>(internalPartyData.getOfflinePlayers()),
                new HashSet<>(internalPartyData.getInvites()));
    }

    UUID partyId;
    UUID leader;
    Set<UUID> members;
    Set<UUID> offline;
    Set<UUID> invites;

    public PartySnapshot(UUID partyId, UUID leader, Set<UUID> members, Set<UUID> offline, Set<UUID> invites) {
        this.partyId = partyId;
        this.leader = leader;
        this.members = members;
        this.offline = offline;
        this.invites = invites;
    }
}
