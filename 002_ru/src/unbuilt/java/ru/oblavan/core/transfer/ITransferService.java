/*
 * Declares the service that moves players into a realm: one player, a given set of players, or
 * every player of a source realm. Each form can carry a string-to-string directive map. The
 * shorter default overloads pass null for every map they omit, so implementations must accept null
 * maps.
 */
package ru.oblavan.core.transfer;

import java.util.Map;
import java.util.UUID;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;
import ru.oblavan.core.realm.RealmId;

public interface ITransferService extends IService {

    /**
     * Resolves the registered implementation through the CoreApi service lookup.
     */
    static ITransferService get() {
        return CoreApi.get().getService(ITransferService.class);
    }

    void transfer(UUID player, RealmId realmId, Map<String, String> directive);

    default void transfer(UUID player, RealmId realmId) {
        this.transfer(player, realmId, null);
    }

    void transferBatch(Iterable<UUID> players, RealmId realmId, Map<String, String> directive, Map<UUID, Map<String, String>> playerDirectives);

    default void transferBatch(Iterable<UUID> players, RealmId realmId) {
        this.transferBatch(players, realmId, null, null);
    }

    void transferBatch(RealmId sourceRealmId, RealmId realmId, Map<String, String> directive);

    default void transferBatch(RealmId sourceRealmId, RealmId realmId) {
        this.transferBatch(sourceRealmId, realmId, null);
    }

}
