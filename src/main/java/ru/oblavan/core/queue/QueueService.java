/*
 * Sends queue join and leave requests as packages written to the socket client. Empty player sets
 * produce no network write.
 */
package ru.oblavan.core.queue;

import java.util.Set;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.QueuePlayersPackage;
import ru.oblavan.core.network.packages.QueueRemovePlayersPackage;
import ru.oblavan.core.realm.RealmId;

@RequiredArgsConstructor
public final class QueueService implements IQueueService {

    /**
     * Set by the Lombok-generated constructor; it is the only output of this service.
     */
    private final ISocketClient socketClient;

    @Override
    public void queuePlayersToRealm(Set<UUID> players, RealmId realm, int priority) {
        if (!players.isEmpty()) {
            socketClient.write(new QueuePlayersPackage(players, realm, priority));
        }
    }

    @Override
    public void removePlayersFromQueue(Set<UUID> players) {
        if (!players.isEmpty()) {
            socketClient.write(new QueueRemovePlayersPackage(players));
        }
    }

}
