/*
 * Binds one quest id to a completion callback and reports a user's progress on that quest to the
 * quest service. When the reply arrives, it updates the user's cached quest map. The reply's
 * result string picks the action, and any new quest in the reply then overwrites the entry.
 */
package ru.oblavan.core.quest;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import net.md_5.bungee.api.ChatMessageType;

import ru.oblavan.core.formatting.Formatting;
import ru.oblavan.core.message.IMessageService;
import ru.oblavan.core.message.Message;

@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
public final class QuestInstance {

    private static final BiConsumer<UUID, String> SEND_MESSAGE_RAW = (user, message) ->
            IMessageService.get().sendMessage(new Message(Collections.singletonList(user), ChatMessageType.CHAT,
                    message, null));

    private final IQuestService questService;
    @Getter
    private final String questId;
    private final BiConsumer<UUID, Integer> completeCallback;

    public void inc(UUID user) {
        progress(user, 1);
    }

    public void progress(UUID user, long value) {
        Map<String, UserQuest> data = questService.getCachedData(user);
        // Users with no cached map, or whose active quests lack this id, are skipped without
        // sending any request.
        if (data == null) return;
        if (!data.containsKey(questId)) return;
        questService.sendProgress(user, questId, value).thenAccept(result -> {
            String res = result.getResult();
            if ("COMPLETED".equals(res)) {
                // The booster is read from the cached entry before the entry is removed, then
                // passed to the callback. For example, booster 2 with experienceCallback of 50 XP
                // grants 100.
                int booster = data.get(questId).getBooster();
                completeCallback.accept(user, booster);
                data.remove(questId);
            } else if ("INVALID_QUEST".equals(res))
                SEND_MESSAGE_RAW.accept(user, "Квест сломан. Напиши разработчику, пожалуйста :3");
            else if ("INACTIVE_QUEST".equals(res))
                questService.invalidateUser(user);
            else if ("OK".equals(res)) {
                UserQuest prev = data.get(questId);
                long maximum = prev.getMaximum();
                // Local progress is capped at the quest maximum: with progress 8, maximum 10 and
                // value 5, the stored progress is 10.
                long progress = Math.min(maximum, prev.getProgress() + value);
                data.put(questId, new UserQuest(prev.getId(), prev.getBooster(), progress, maximum));
            } else if (!"ALREADY_COMPLETED".equals(res))
                SEND_MESSAGE_RAW.accept(user, Formatting.error(res));
            // Runs after every branch, so a new quest in the reply is stored under this id, even
            // right after completion removed the entry.
            UserQuest newQuest = result.getNewQuest();
            if (newQuest != null)
                data.put(questId, newQuest);
        });
    }

}
