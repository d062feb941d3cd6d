package ru.oblavan.core.violation;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

/**
 * класс для управления банами и мутами
 */
public interface IViolationService extends IService {

    /**
     * Looks up the registered implementation through CoreApi on every call.
     */
    static IViolationService get() {
        return CoreApi.get().getService(IViolationService.class);
    }

    /**
     * @param player UUID игрока, на которого надо получить бан
     * @return бан, в случае если бан не найден, возвращается null
     */
    CompletableFuture<Violation> getBan(UUID player);

    /**
     * @param player UUID игрока, на которого надо получить мут. В случае, если мут не найден,
     * возвращается null
     */
    CompletableFuture<Violation> getMute(UUID player);

    /**
     * Банит пользователя, в случае, если такой бан уже существует, перезаписывает его.
     * После успешного выполнения можно написать, что-то типа "Игрок забанен"
     */
    CompletableFuture<Void> banUser(Violation violation);

    /**
     * Мутит пользователя, в случае, если такой мут уже существует, перезаписывает его.
     * После успешного выполнения можно написать, что-то типа "Игрок замучен"
     */
    CompletableFuture<Void> muteUser(Violation violation);

    /**
     * Разбанивает игрока, после успешного разбана можно написать "игрок разбанен"
     */
    CompletableFuture<Void> unbanUser(Violation violation);

    /**
     * Размучивает пользователя.
     * После успешного размута можно написать, что-то типа "Игрок размучен"
     */
    CompletableFuture<Void> unmuteUser(Violation violation);

    /**
     * Sends a kick for the player named in the violation.
     */
    CompletableFuture<Void> kickUser(Violation violation);

    /**
     * Drops the cached ban, so the next getBan asks the network again.
     */
    void invalidateBan(UUID player);

    /**
     * Drops the cached mute, so the next getMute asks the network again.
     */
    void invalidateMute(UUID player);

}
