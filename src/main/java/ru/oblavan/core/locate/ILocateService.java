package ru.oblavan.core.locate;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import ru.oblavan.core.IService;
import ru.oblavan.core.realm.RealmId;

/**
 * Используется для поиска игроков на нашей сети.
 */
public interface ILocateService extends IService {

    /**
     * Находит заданных игроков на реалмах.
     *
     * @param playerIds список
     * @return фьючерс со списком реалмов для заданных игроков
     */
    CompletableFuture<List<RealmId>> findPlayers(List<UUID> playerIds);

    /**
     * Получает всех игроков на заданном реалме.
     *
     * @param realmId идентификатор реалма, игроки которого требуются
     * @return список игроков
     */
    CompletableFuture<List<UUID>> getPlayersOnRealm(RealmId realmId);
}
