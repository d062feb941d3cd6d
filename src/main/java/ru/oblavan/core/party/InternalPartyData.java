/*
 * Plain holder for IInternalPartyData, filled once by the constructor and read back through the
 * getters.
 */
package ru.oblavan.core.party;

import java.util.List;
import java.util.UUID;

public class InternalPartyData implements IInternalPartyData {
    UUID partyUuid;
    UUID leader;
    List<UUID> canLead;
    List<UUID> canNotLead;
    List<UUID> invites;
    List<UUID> offlinePlayers;

    public UUID getPartyUuid() {
        return partyUuid;
    }

    public UUID getLeader() {
        return leader;
    }

    public List<UUID> getCanLead() {
        return canLead;
    }

    public List<UUID> getCanNotLead() {
        return canNotLead;
    }

    public List<UUID> getInvites() {
        return invites;
    }

    public List<UUID> getOfflinePlayers() {
        return offlinePlayers;
    }


    /**
     * The lists are kept as the references passed in, not copied, so later changes made by the
     * caller show through the getters. PartySnapshot.fromInternal copies them into sets when it
     * builds a snapshot.
     */
    public InternalPartyData(UUID partyUuid, UUID leader, List<UUID> canLead, List<UUID> canNotLead, List<UUID> invites, List<UUID> offlinePlayers) {
        this.partyUuid = partyUuid;
        this.leader = leader;
        this.canLead = canLead;
        this.canNotLead = canNotLead;
        this.invites = invites;
        this.offlinePlayers = offlinePlayers;
    }
}
