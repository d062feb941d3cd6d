/*
 * Holds a quest-list query for a realm and a type. The constructor sets only those two, so quests
 * and error stay null until they are filled through the Lombok setters generated for the non-final
 * fields.
 */
package ru.oblavan.core.network.packages;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.quest.Quest;

@EqualsAndHashCode(callSuper = true)
@Data
public final class QuestListPackage extends CorePackage {
    private final String realm;
    private final String type;
    private List<Quest> quests;
    private String error;

    public QuestListPackage(String realm, String type) {
        this.realm = realm;
        this.type = type;
    }
}
