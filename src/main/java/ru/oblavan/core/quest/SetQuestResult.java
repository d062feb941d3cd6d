/*
 * Result of setting a user's active quests, carrying only an error string.
 */
package ru.oblavan.core.quest;

import ru.oblavan.core.AbstractResult;

public final class SetQuestResult extends AbstractResult<String> {
    protected SetQuestResult(String error) {
        super(error);
    }
}
