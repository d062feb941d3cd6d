/*
 * Network message that pairs a list of player UUIDs with one tag UUID and a TagAction, so one
 * message covers many players.
 */
package ru.oblavan.core.network.packages;

import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.tag.TagAction;

@Data
@EqualsAndHashCode(callSuper = true)
public final class PlayersTagPackage extends CorePackage {
    private final List<UUID> uuids;
    private final UUID tag;
    /**
     * Generated equals and hashCode use these three fields along with the CorePackage result.
     */
    private final TagAction action;

    public PlayersTagPackage(List<UUID> uuids, UUID tag, TagAction action) {
        this.uuids = uuids;
        this.tag = tag;
        this.action = action;
    }
}
