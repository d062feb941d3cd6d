/*
 * A contract for reading player levels and granting experience to lists of players, reached
 * through CoreApi's service lookup in get. giveXpGracefully returns nothing, while the other two
 * methods return futures.
 */
package ru.oblavan.core.level;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

public interface ILevelService extends IService {

    static ILevelService get() {
        return CoreApi.get().getService(ILevelService.class);
    }

    @Nonnull
    CompletableFuture<List<PlayerLevel>> getPlayerLevels(@Nonnull List<UUID> players);

    void giveXpGracefully(@Nonnull List<UUID> players, int xp);

    @Nonnull
    CompletableFuture<List<XpGiveResult>> giveXp(@Nonnull List<UUID> players, int xp);

}
