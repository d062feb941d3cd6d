/*
 * Names the quests to make active for a player UUID, keeping the list as passed. error, the only
 * non-final field, starts null and is set later through its setter.
 */
package ru.oblavan.core.network.packages;

import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import ru.oblavan.core.network.CorePackage;

@EqualsAndHashCode(callSuper = true)
@Data
public final class SetActiveQuestsPackage extends CorePackage {
    private final UUID uuid;
    private final List<String> quests;
    private String error;

    public SetActiveQuestsPackage(UUID uuid, List<String> quests) {
        this.uuid = uuid;
        this.quests = quests;
    }
}
