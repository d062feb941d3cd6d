package ru.oblavan.core.quest;

/**
 * Reply to a quest progress report. result is "OK", "COMPLETED", "ALREADY_COMPLETED",
 * "INVALID_QUEST", "INACTIVE_QUEST" or an error text; newQuest, when not null, replaces the
 * player's entry for that quest.
 */
public final class ProgressResult {

    private final UserQuest newQuest;
    private final String result;

    public ProgressResult(UserQuest newQuest, String result) {
        this.newQuest = newQuest;
        this.result = result;
    }

    public UserQuest getNewQuest() {
        return newQuest;
    }

    public String getResult() {
        return result;
    }

}
