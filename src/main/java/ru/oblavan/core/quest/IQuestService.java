package ru.oblavan.core.quest;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import net.md_5.bungee.api.ChatMessageType;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;
import ru.oblavan.core.formatting.Formatting;
import ru.oblavan.core.level.ILevelService;
import ru.oblavan.core.message.IMessageService;
import ru.oblavan.core.message.Message;
import ru.oblavan.core.message.Title;

public interface IQuestService extends IService {

    static IQuestService get() {
        return CoreApi.get().getService(IQuestService.class);
    }

    /**
     * Same as the three-argument form, with no extra action after the reward.
     */
    static BiConsumer<UUID, Integer> experienceCallback(String questName, int xp) {
        return experienceCallback(questName, xp, null);
    }

    /**
     * Создаёт callback, начисляющий опыт за выполнение квеста.
     * XP умножается на бустер квеста
     * @param questName Название квеста для отображения в сообщении
     * @param xp Количество опыта, начисляемое за квест
     * @param callback Дополнительное действие при завершении квеста (будет выполнено в конце)
     * @return Готовый BiConsumer, передаваемый в makeQuest
     */
    static BiConsumer<UUID, Integer> experienceCallback(String questName, int xp, BiConsumer<UUID, Integer> callback) {
        return callback(questName, (uid, booster) -> {
            // The level argument is the quest booster; for example, xp 50 with booster 3 gives 150
            // XP.
            int boostedXp = booster * xp;
            ILevelService.get().giveXpGracefully(Collections.singletonList(uid), boostedXp);
            IMessageService.get().sendMessage(new Message(Collections.singletonList(uid), ChatMessageType.CHAT,
                    Formatting.fine("За выполнение квеста §a" + questName + "§f вы получили §a+" + boostedXp + " XP"), null));
            // The extra action may be null here and runs only after XP and chat message.
            if (callback != null) callback.accept(uid, booster);
        });
    }

    /**
     * Создаёт callback для завершения квеста. Он покажет поздравительный тайтл игроку,
     * а также вызовет в итоге completeCallback
     * @param questName Название квеста для отображения в тайтле и сообщении
     * @param completeCallback Дополнительное действие при завершении квеста (будет выполнено в конце)
     * @return Готовый BiConsumer, передаваемый в makeQuest
     */
    static BiConsumer<UUID, Integer> callback(String questName, BiConsumer<UUID, Integer> completeCallback) {
        // Runs on quest completion with the user's booster as the level.
        return (uid, booster) -> {
            IMessageService messageService = IMessageService.get();
            messageService.sendTitle(Collections.singletonList(uid),
                    new Title(
                            "Квест выполнен!",
                            "§a" + questName,
                            10, 100, 10));
            messageService.sendMessage(new Message(Collections.singletonList(uid), ChatMessageType.CHAT,
                    Formatting.fine("Вы успешно выполнили квест §a" + questName), null));

            // Must not be null; it runs after the title and message are sent.
            completeCallback.accept(uid, booster);
        };
    }
    /**
     * Each call builds a new instance bound to this service.
     */
    QuestInstance makeQuest(String questId, BiConsumer<UUID, Integer> completeCallback);

    /**
     * Returns null for users whose quests were not loaded or already unloaded.
     */
    Map<String, UserQuest> getCachedData(UUID user);
    void invalidateUser(UUID user);
    CompletableFuture<List<Quest>> getQuestList(String realm, String type);
    CompletableFuture<ProgressResult> sendProgress(UUID uuid, String quest, long progress);
    CompletableFuture<List<UserQuest>> getActiveQuests(UUID uuid, String realm);
    CompletableFuture<SetQuestResult> setActiveQuests(UUID uuid, List<String> quests);
}
