/*
 * Only the final ofPlayer UUID goes to the Lombok constructor; the party id, leader and the UUID
 * lists for lead rights, invites and offline players are set afterwards.
 */
package ru.oblavan.core.network.packages;

import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.party.IInternalPartyData;

@Data
@EqualsAndHashCode(callSuper = true)
public class ListPlayersInPartyPackage extends CorePackage implements IInternalPartyData {
	final UUID ofPlayer;
	UUID partyUuid;
	UUID leader;
	List<UUID> canLead;
	List<UUID> canNotLead;
	List<UUID> invites;
	List<UUID> offlinePlayers;
}
