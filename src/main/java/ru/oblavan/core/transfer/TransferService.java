/*
 * Turns each transfer request into one network package written to the injected socket client.
 * Nothing is stored apart from that client, and every call is exactly one write.
 */
package ru.oblavan.core.transfer;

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
    public void transfer(UUID player, RealmId target) {
        // The two-argument form always asks for the overflow check by passing true, while the
        // deprecated overload lets the caller choose.
        socketClient.write(new TransferPlayerPackage(player, target, true));
    }

    @Override
    public void transfer(UUID player, boolean checkOverflow, RealmId target) {
        socketClient.write(new TransferPlayerPackage(player, target, checkOverflow));
    }

    @Override
    public void transferBatch(Iterable<UUID> batch, RealmId target) {
        // A batch of players leaves the source realm null and copies the iterable into a
        // collection; the realm-wide batch below does the reverse, sending only the source and a
        // null player list.
        socketClient.write(new BulkTransferPackage(null, target, MoreCollections.fromIterable(batch)));
    }

    @Override
    public void transferBatch(RealmId from, RealmId target) {
        socketClient.write(new BulkTransferPackage(from, target, null));
    }

}
