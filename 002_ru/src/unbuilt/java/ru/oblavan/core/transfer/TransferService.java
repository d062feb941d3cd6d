/*
 * Implements transfers by writing one packet per call to the socket client and returning without
 * waiting for a reply. A single transfer sends a TransferPlayerPackage. The player-list batch
 * sends a BulkTransferPackage with a null source realm. The source-realm batch sends one with null
 * players and null per-player directives.
 */
package ru.oblavan.core.transfer;

import java.util.Map;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import ru.oblavan.core.lib.MoreCollections;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.BulkTransferPackage;
import ru.oblavan.core.network.packages.TransferPlayerPackage;
import ru.oblavan.core.realm.RealmId;

@RequiredArgsConstructor
public final class TransferService implements ITransferService {

    private final ISocketClient socketClient;

    @Override
    public void transfer(UUID player, RealmId realmId, Map<String, String> directive) {
        this.socketClient.write(new TransferPlayerPackage(player, realmId, directive));
    }

    @Override
    public void transferBatch(Iterable<UUID> players, RealmId realmId, Map<String, String> directive, Map<UUID, Map<String, String>> playerDirective) {
        this.socketClient.write(new BulkTransferPackage(null, realmId, MoreCollections.fromIterable(players), directive, playerDirective));
    }

    @Override
    public void transferBatch(RealmId sourceRealmId, RealmId targetRealmId, Map<String, String> directive) {
        this.socketClient.write(new BulkTransferPackage(sourceRealmId, targetRealmId, null, directive, null));
    }

}
