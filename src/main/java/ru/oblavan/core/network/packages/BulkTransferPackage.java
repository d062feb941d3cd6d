package ru.oblavan.core.network.packages;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Value;

import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.realm.RealmId;

/**
 * Moves many players to one realm. Either from is null and players names them, or players is null
 * and everyone on from moves.
 */
@Value
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
public class BulkTransferPackage extends CorePackage {

    RealmId from;
    RealmId target;
    Set<UUID> players;
    /**
     * Directives for every moved player, and per player; both may be null.
     */
    Map<String, String> directive;
    Map<UUID, Map<String, String>> playerDirective;

    public BulkTransferPackage(RealmId from, RealmId target, Set<UUID> players) {
        this(from, target, players, null, null);
    }

}
