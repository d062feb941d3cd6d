/*
 * Reads levels and grants experience by sending packets through the socket client and unpacking
 * the replies. giveXpGracefully runs giveXp and, once results arrive, shows a level-up title to
 * each player whose level changed. It matches results to players by position.
 */
package ru.oblavan.core.level;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import ru.oblavan.core.message.IMessageService;
import ru.oblavan.core.message.Title;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.GivePlayersXpPackage;
import ru.oblavan.core.network.packages.LevelsByPlayersPackage;

public final class LevelService implements ILevelService {

    private final ISocketClient socketClient;
    private final IMessageService messageService;

    @Nonnull
    @Override
    public CompletableFuture<List<PlayerLevel>> getPlayerLevels(@Nonnull List<UUID> players) {
        return socketClient.writeAndAwaitResponse(new LevelsByPlayersPackage(players))
                .thenApply(LevelsByPlayersPackage::getLevels);
    }

    @Override
    public void giveXpGracefully(@Nonnull List<UUID> players, int xp) {
        giveXp(players, xp).thenAccept(res -> {
            // Each result is paired with the player at the same index, so the reply must follow
            // request order and be no longer than the player list.
            for (int i = 0, j = res.size(); i < j; i++) {
                XpGiveResult result = res.get(i);
                UUID user = players.get(i);
                // A title is sent only when the level changed. The subtitle shows the old level,
                // an arrow and the new level, and the timing values 10, 100 and 10 go to Title.
                if (result.getOldLevel() != result.getNewLevel()) {
                    messageService.sendTitle(Collections.singletonList(user), new Title(
                            "Новый уровень!",
                            "§e" + result.getOldLevel() + " §f=> §e" + result.getNewLevel(),
                            10, 100, 10
                    ));
                }
            }
        });
    }

    @Nonnull
    @Override
    public CompletableFuture<List<XpGiveResult>> giveXp(@Nonnull List<UUID> players, int xp) {
        return socketClient.writeAndAwaitResponse(new GivePlayersXpPackage(players, xp))
                .thenApply(GivePlayersXpPackage::getResult);
    }

    public LevelService(@Nonnull ISocketClient socketClient, @Nonnull IMessageService messageService) {
        this.socketClient = socketClient;
        this.messageService = messageService;
    }
}
