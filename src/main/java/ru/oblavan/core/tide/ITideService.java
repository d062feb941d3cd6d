/*
 * Declares the vanish service resolved through CoreApi, together with the permission names that
 * gate the /tide command and seeing vanished players.
 */
package ru.oblavan.core.tide;

import java.util.UUID;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

public interface ITideService extends IService {

    String TIDE_PERMISSION = "adminutils.tide";

    String SEEVANISHED_PERMISSION = "adminutils.tide.seevanished";

    static ITideService get() {
        return CoreApi.get().getService(ITideService.class);
    }

    boolean isVanished(UUID uuid);

    boolean vanish(UUID uuid);

    boolean unvanish(UUID uuid);

    void unvanishAll();

}
