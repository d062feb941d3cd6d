/*
 * Implements the quest service over a socket client: each query sends a request package and maps
 * the awaited response into quest data. It keeps a per-user cache of active quests keyed by quest
 * id. Event handlers registered in enable fill the cache when an account loads and drop it when
 * the account unloads, and disable unregisters them. QuestInstance objects made here read and
 * update that cache while reporting progress.
 */
package ru.oblavan.core.quest;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.EventBus;
import ru.oblavan.core.IPlatform;
import ru.oblavan.core.event.AccountEvent;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.ActiveQuestsPackage;
import ru.oblavan.core.network.packages.QuestListPackage;
import ru.oblavan.core.network.packages.QuestProgressPackage;
import ru.oblavan.core.network.packages.SetActiveQuestsPackage;

@RequiredArgsConstructor
public final class QuestService implements IQuestService {

    private final IPlatform platform;
    private final ISocketClient socketClient;
    /**
     * Maps each loaded user to their active quests by id; it is written both by event handlers and
     * by future callbacks.
     */
    private final Map<UUID, Map<String, UserQuest>> userQuests = new ConcurrentHashMap<>();
    /**
     * Realm passed to getActiveQuests when the cache is loaded or refreshed.
     */
    private final String type;

    @Override
    public void enable() throws Exception {
        EventBus<Class<?>> bus = CoreApi.get().bus();
        bus.register(this, AccountEvent.Load.class, event -> {
            try {
                // Blocks the load handler for up to four seconds. A timeout, a failed request, or
                // duplicate quest ids rejected by toMap all land in the catch.
                List<UserQuest> quests = getActiveQuests(event.getUuid(), type)
                        .get(4, TimeUnit.SECONDS);
                userQuests.put(
                        event.getUuid(),
                        quests.stream().collect(Collectors.toMap(UserQuest::getId, Function.identity()))
                );
            } catch (Exception ex) {
                // Any failure cancels the load event and sets a reason that ends with the platform
                // type.
                event.setCancelled(true);
                event.setCancelReason("Ошибка при загрузке квестов. " + platform.type());
                ex.printStackTrace();
            }
        }, 501);
        // Unloading drops the user's cache, so later progress calls for that user return early.
        bus.register(this, AccountEvent.Unload.class, event ->
                        userQuests.remove(event.getUuid()),
                501);
    }

    @Override
    public void disable() throws Exception {
        CoreApi.get().bus().unregisterAll(this);
    }

    @Override
    public QuestInstance makeQuest(String questId, BiConsumer<UUID, Integer> completeCallback) {
        return new QuestInstance(this, questId, completeCallback);
    }

    @Override
    public Map<String, UserQuest> getCachedData(UUID user) {
        return userQuests.get(user);
    }

    @Override
    public void invalidateUser(UUID user) {
        // Refreshes the cache asynchronously: the old map stays in place until the reply arrives,
        // and a failed request leaves it unchanged.
        getActiveQuests(user, type).thenAccept(quests ->
                userQuests.put(
                        user,
                        quests.stream().collect(Collectors.toMap(UserQuest::getId, Function.identity()))
                )
        );
    }

    @Override
    public CompletableFuture<List<Quest>> getQuestList(String realm, String type) {
        return socketClient.writeAndAwaitResponse(new QuestListPackage(realm, type))
                .thenApply(QuestListPackage::getQuests);
    }

    @Override
    public CompletableFuture<ProgressResult> sendProgress(UUID uuid, String quest, long progress) {
        // Wraps the server's result string and optional new quest into a ProgressResult, which
        // QuestInstance interprets.
        return socketClient.writeAndAwaitResponse(new QuestProgressPackage(uuid, quest, progress))
                .thenApply(result -> new ProgressResult(result.getNewQuest(), result.getResult()));
    }

    @Override
    public CompletableFuture<List<UserQuest>> getActiveQuests(UUID uuid, String realm) {
        return socketClient.writeAndAwaitResponse(new ActiveQuestsPackage(uuid, realm))
                .thenApply(ActiveQuestsPackage::getQuests);
    }

    @Override
    public CompletableFuture<SetQuestResult> setActiveQuests(UUID uuid, List<String> quests) {
        return socketClient.writeAndAwaitResponse(new SetActiveQuestsPackage(uuid, quests))
                .thenApply(result -> new SetQuestResult(result.getError()));
    }

}
