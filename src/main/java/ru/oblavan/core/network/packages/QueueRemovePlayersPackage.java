package ru.oblavan.core.network.packages;

import java.util.Set;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Value;

import ru.oblavan.core.network.CorePackage;

/**
 * Takes the players out of whatever queue they are in.
 */
@Value
@EqualsAndHashCode(callSuper = true)
public class QueueRemovePlayersPackage extends CorePackage {

    Set<UUID> players;

}
