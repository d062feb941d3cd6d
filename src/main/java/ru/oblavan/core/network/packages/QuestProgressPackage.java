/*
 * Reports a progress amount for a named quest and a player UUID. result and newQuest start null,
 * and as the only non-final fields they are the only ones Lombok gives setters. Equality covers
 * all five fields plus CorePackage's.
 */
package ru.oblavan.core.network.packages;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.quest.UserQuest;

@EqualsAndHashCode(callSuper = true)
@Data
public final class QuestProgressPackage extends CorePackage {
    private final UUID uuid;
    private final String quest;
    private final long progress;

    private String result;
    private UserQuest newQuest;

    public QuestProgressPackage(UUID uuid, String quest, long progress) {
        this.uuid = uuid;
        this.quest = quest;
        this.progress = progress;
    }
}
