/*
 * Service contract for reading and adding karma per player UUID, where both calls return futures,
 * plus settings for the "gg" chat reward. get() fetches the registered implementation from
 * CoreApi.
 */
package ru.oblavan.core.karma;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

public interface IKarmaService extends IService {

    static IKarmaService get() {
        return CoreApi.get().getService(IKarmaService.class);
    }

    void setGgKarmaAmount(int amount);

    /**
     * @return karma value for user
     */
    CompletableFuture<Long> getKarma(UUID user);

    /**
     * @return pair(karma added, karma balance after this push)
     */
    CompletableFuture<Map.Entry<Integer, Long>> pushKarma(UUID user, int karma);

    void enableGG(Predicate<UUID> predicate);

}
