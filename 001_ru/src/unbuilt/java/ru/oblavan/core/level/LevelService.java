/*
 * Fetches player levels and awards experience by sending a request package through the socket
 * client and mapping each response to its payload. giveXpGracefully builds on giveXp and shows a
 * title to each player whose level changed.
 */
package ru.oblavan.core.level;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import lombok.RequiredArgsConstructor;
import ru.oblavan.core.message.IMessageService;
import ru.oblavan.core.message.Title;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.GivePlayersXpPackage;
import ru.oblavan.core.network.packages.LevelsByPlayersPackage;

@RequiredArgsConstructor
public final class LevelService implements ILevelService {

    private final ISocketClient socketClient;

    @Override
    public CompletableFuture<List<PlayerLevel>> getPlayerLevels(List<UUID> players) {
        return socketClient.writeAndAwaitResponse(new LevelsByPlayersPackage(players))
                .thenApply(LevelsByPlayersPackage::getLevels);
    }

    @Override
    public void giveXpGracefully(List<UUID> players, int xp) {
        // Result i is paired with players.get(i), so this relies on the response listing results
        // in the same order and count as the request. For example, old level 4 and new level 5
        // sends "§e4 §f=> §e5", while equal levels send nothing.
        giveXp(players, xp).thenAccept(res -> {
            for (int i = 0, j = res.size(); i < j; i++) {
                XpGiveResult result = res.get(i);
                UUID user = players.get(i);
                if (result.getOldLevel() == result.getNewLevel()) {
                    continue;
                }
                IMessageService.get().sendTitle(Collections.singletonList(user), new Title("Новый уровень!", "§e" + result.getOldLevel() + " §f=> §e" + result.getNewLevel(), 10, 100, 10));
            }
        });
    }

    @Override
    public CompletableFuture<List<XpGiveResult>> giveXp(List<UUID> players, int xp) {
        return socketClient.writeAndAwaitResponse(new GivePlayersXpPackage(players, xp))
                .thenApply(GivePlayersXpPackage::getResult);
    }
}
