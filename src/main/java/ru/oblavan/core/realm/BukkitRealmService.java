/*
 * Adds Bukkit server data to the realm service. On enable it registers a join handler that sends
 * each online joiner the current realm's name. Each `getCurrentRealmInfo` call refreshes the
 * player count and pushes the slot total to `maxPlayersSetter`. When a scoreboard service exists,
 * the same call copies that service's status board title and lines into the realm info. `disable`
 * removes this listener before the superclass shuts down.
 */
package ru.oblavan.core.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.function.IntConsumer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import ru.oblavan.core.EventBus;
import ru.oblavan.core.IServerPlatform;
import ru.oblavan.core.dependencies.ServiceDependencies;
import ru.oblavan.core.display.IDisplayService;
import ru.oblavan.core.display.messages.ServerNameMessage;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.scoreboard.IScoreboardService;
import ru.oblavan.core.scoreboard.SimpleBoardObjective;
import ru.oblavan.core.util.UtilLegacy;

/**
 * The scoreboard service is optional, so `getCurrentRealmInfo` checks for null before using it.
 */
@ServiceDependencies(
        @ServiceDependencies.Dependency(
                value = IScoreboardService.class,
                required = false,
                description = {
                        "Can be used to set realm scoreboard by editing IScoreboardService#getServerStatusBoard",
                        "You can edit scoreboard manually, if you want to."
                }
        )
)
public final class BukkitRealmService extends RealmService implements Listener {

    private final Collection<? extends Player> playersView;
    private final IntConsumer maxPlayersSetter;
    private final IDisplayService displayService;

    public BukkitRealmService(EventBus bus, ISocketClient socketClient, Collection<? extends Player> playersView, IntConsumer maxPlayersSetter, IDisplayService displayService) {
        super(bus, socketClient);
        this.playersView = playersView;
        this.maxPlayersSetter = maxPlayersSetter;
        this.displayService = displayService;
    }

    @Override
    public void enable() throws Exception {
        super.enable();
        IServerPlatform.get().getPlatformEventExecutor().registerListener(PlayerJoinEvent.class, this, (e) -> {
            Player p = e.getPlayer();
            // Joiners who are already offline when this monitor-priority handler runs get no
            // message.
            if (p.isOnline()) {
                // Each join triggers a full refresh, including the max-players setter side effect.
                RealmInfo realm = getCurrentRealmInfo();
                displayService.sendServerName(p.getUniqueId(), new ServerNameMessage(realm.getRealmId(), realm.getReadableName(), realm.isLobbyServer()));
            }
        }, EventPriority.MONITOR, false);
    }

    @Override
    public void disable() throws Exception {
        HandlerList.unregisterAll(this);
        super.disable();
    }

    @Override
    public RealmInfo getCurrentRealmInfo() {
        RealmInfo realm = super.getCurrentRealmInfo();
        // The count is read from the live players collection on every call.
        realm.setCurrentPlayers(playersView.size());
        // Example: if the fallback resolves to 10 extra slots on a 100-player realm, the setter
        // receives 110.
        maxPlayersSetter.accept(realm.getMaxPlayers() + UtilLegacy.fallbackExtraSlots(realm, realm.getExtraSlots()));
        IScoreboardService service = IScoreboardService.get();
        // Without the service, the readable name and scoreboard stay as the superclass returned
        // them.
        if (service == null) return realm;
        SimpleBoardObjective board = service.getServerStatusBoard();
        realm.setReadableName(board.getDisplayName());
        realm.setRealmScoreboard(getRealmScoreboardLines(board));
        return realm;
    }

    private List<String> getRealmScoreboardLines(SimpleBoardObjective simpleBoardObjective) {
        // Reverse ordering puts the highest score first, matching the sidebar's top-to-bottom
        // order. Lines sharing a score overwrite each other. For example, a=3, b=1, c=3 yields
        // only one of a or c, then b.
        TreeMap<Integer, String> map = new TreeMap<>(Collections.reverseOrder());
        simpleBoardObjective.getObjective().getScores().forEach((data, score) -> map.put(score, data));
        return new ArrayList<>(map.values());
    }

}
