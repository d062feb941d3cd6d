/*
 * Answers party lookups by sending a request package through the socket client and turning each
 * reply into PartySnapshot values.
 */
package ru.oblavan.core.party;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.BulkListPlayersInPartyPackage;
import ru.oblavan.core.network.packages.ListPlayersInPartyPackage;

public final class PartyService implements IPartyService {

    private final ISocketClient socketClient;

    @Override
    public CompletableFuture<Optional<PartySnapshot>> getPartyByMember(UUID player) {
        // The reply is passed straight to PartySnapshot.fromInternal, which returns null when the
        // reply has no party id. Optional.ofNullable turns that null into an empty result.
        return socketClient.<ListPlayersInPartyPackage>writeAndAwaitResponse(new ListPlayersInPartyPackage(player))
                .thenApply(it -> Optional.ofNullable(PartySnapshot.fromInternal(it)));
    }

    @Override
    public CompletableFuture<List<Optional<PartySnapshot>>> getPartyByMemberBulk(List<UUID> ids) {
        // Each entry of getParties is converted the same way, in the reply's order. If the
        // exchange fails, the returned future fails too.
        return socketClient.<BulkListPlayersInPartyPackage>writeAndAwaitResponse(new BulkListPlayersInPartyPackage(ids))
                .thenApply(it -> it.getParties().stream().map(PartySnapshot::fromInternal).map(Optional::ofNullable).collect(Collectors.toList()));
    }

    public PartyService(ISocketClient socketClient) {
        this.socketClient = socketClient;
    }

}
