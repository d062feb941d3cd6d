/*
 * Immutable value holding player UUIDs, a realm id and an integer weight, with no Gson adapter of
 * its own.
 */
package ru.oblavan.core.network.packages;

import java.util.Set;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Value;

import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.realm.RealmId;

@Value
@EqualsAndHashCode(callSuper = true)
public class QueuePlayersPackage extends CorePackage {

    Set<UUID> players;
    RealmId realmId;
    int weight;

}
