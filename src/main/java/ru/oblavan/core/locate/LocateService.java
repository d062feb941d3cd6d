package ru.oblavan.core.locate;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import lombok.AllArgsConstructor;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.PlayersLocatePackage;
import ru.oblavan.core.network.packages.RealmPlayersPackage;
import ru.oblavan.core.realm.RealmId;

/**
 * Используется для поиска игроков на нашей сети.
 */
@AllArgsConstructor
public class LocateService implements ILocateService {

    /**
     * Every lookup goes through this client. The service keeps no state of its own, so each call
     * is a fresh request and reply.
     */
    private final ISocketClient socketClient;

    /**
     * Находит заданных игроков на реалмах.
     *
     * @param playerIds список
     * @return фьючерс со списком реалмов для заданных игроков
     */
    @Override
    public CompletableFuture<List<RealmId>> findPlayers(List<UUID> playerIds) {
        // The reply comes back as a PlayersLocatePackage. Only its realm id list is passed on to
        // the caller.
        return socketClient.writeAndAwaitResponse(new PlayersLocatePackage(playerIds))
                .thenApply(PlayersLocatePackage::getRealmIds);
    }

    /**
     * Получает всех игроков на заданном реалме.
     *
     * @param realmId идентификатор реалма, игроки которого требуются
     * @return список игроков
     */
    @Override
    public CompletableFuture<List<UUID>> getPlayersOnRealm(RealmId realmId) {
        // The reply is a RealmPlayersPackage. Only its player list is returned.
        return socketClient.writeAndAwaitResponse(new RealmPlayersPackage(realmId))
                .thenApply(RealmPlayersPackage::getPlayers);
    }
}
