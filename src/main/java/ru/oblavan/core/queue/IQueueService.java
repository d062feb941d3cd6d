package ru.oblavan.core.queue;

import java.util.Set;
import java.util.UUID;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;
import ru.oblavan.core.realm.RealmId;

/**
 * Queue requests for other realms; the implementations below pass them on to the network.
 */
public interface IQueueService extends IService {

    /**
     * Returns whatever CoreApi has registered for this interface.
     */
    static IQueueService get() {
        return CoreApi.get().getService(IQueueService.class);
    }

    /**
     * Put players in queue to some realm
     *
     * @param players players
     * @param realm target realm
     * @param priority queue priority
     */
    void queuePlayersToRealm(Set<UUID> players, RealmId realm, int priority);

    /**
     * Remove players from the queue.
     *
     * @param players players
     */
    void removePlayersFromQueue(Set<UUID> players);

}
