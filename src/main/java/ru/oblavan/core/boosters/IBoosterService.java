package ru.oblavan.core.boosters;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

/**
 * Service that contains functionality for managing canonical boosters.
 */
public interface IBoosterService extends IService {

    /**
     * Returns service instance from API.
     */
    static IBoosterService get() {
        // Returns whatever instance CoreApi holds for this interface.
        return CoreApi.get().getService(IBoosterService.class);
    }

    /**
     * Query list of active boosters currently on this Realm.
     * @return active booster future
     */
    CompletableFuture<List<ActiveBooster>> getActiveBoosters();

    /**
     * Try to activate provided booster.
     * @param booster booster to activate
     * @return activate booster future
     */
    CompletableFuture<Void> activateBooster(ActiveBooster booster);

    /**
     * Add listener to expiration boosters.
     * NOTE: Event will be only received on this realm.
     *
     * @param listener booster expiration listener
     *
     * @throws NullPointerException if {@code listener} is null
     */
    void addExpirationListener(Consumer<ActiveBooster> listener);

}
