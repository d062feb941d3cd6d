/*
 * Takes a list of player UUIDs at construction and exposes an InternalPartyData list that can be
 * assigned afterward.
 */
package ru.oblavan.core.network.packages;

import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.party.InternalPartyData;

@Data
@EqualsAndHashCode(callSuper = true)
public final class BulkListPlayersInPartyPackage extends CorePackage {

    final List<UUID> players;
    /**
     * This field is package-private and non-final, so it starts null and Lombok still generates a
     * getter and setter for it.
     */
    List<InternalPartyData> parties;

}
