package ru.oblavan.core.resourcepack;

import java.util.concurrent.CompletableFuture;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

/**
 * Resource pack delivery for Bukkit players, with results reported as
 * PlayerResourcePackStatusEvent statuses.
 */
public interface IResourcePackService extends IService {

    static IResourcePackService get() {
        return CoreApi.get().getService(IResourcePackService.class);
    }

    /**
     * Sends resource pack to the client and returns result of its loading
     * @param player specified player
     * @param url is resource pack url
     * @param hash is resource pack hash
     * @return resource pack load result
     */
    CompletableFuture<PlayerResourcePackStatusEvent.Status> downloadResourcePack(Player player, String url, String hash);
}
