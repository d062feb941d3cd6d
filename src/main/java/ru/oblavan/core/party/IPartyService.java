package ru.oblavan.core.party;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

/**
 * Both lookups are asynchronous; an empty Optional means the player belongs to no party.
 */
public interface IPartyService extends IService {

    /**
     * Resolves the implementation through the CoreApi service registry on each call; nothing is
     * cached here.
     */
    static IPartyService get() {
        return CoreApi.get().getService(IPartyService.class);
    }

    /**
     * Listing all players that in party
     *
     * @param player party member UUID
     * @return party snapshot of the member, empty if not in a party
     */
    CompletableFuture<Optional<PartySnapshot>> getPartyByMember(UUID player);

    /**
     * Listing all players that in party by bulk request
     *
     * @param ids party member UUIDs
     * @return party snapshot for each member, empty if not in a party
     */
    CompletableFuture<List<Optional<PartySnapshot>>> getPartyByMemberBulk(List<UUID> ids);
}
