/*
 * Service contract for binding per-player handlers to key codes, given as a Key or a raw int;
 * get() fetches the registered implementation from CoreApi.
 */
package ru.oblavan.core.keyboard;

import java.util.function.Consumer;

import org.bukkit.entity.Player;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

public interface IKeyService extends IService {

    static IKeyService get() {
        return CoreApi.get().getService(IKeyService.class);
    }

    void addListener(Key key, Consumer<Player> onTapped);

    void addListener(int key, Consumer<Player> onTapped);

    void removeListener(Key key);

    void removeListener(int key);

}
