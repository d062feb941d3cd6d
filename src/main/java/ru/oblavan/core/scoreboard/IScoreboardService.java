/*
 * Service contract for per-player scoreboard objectives, with a per-player history of objective
 * names and a shared server status board; get looks up the implementation registered with CoreApi.
 */
package ru.oblavan.core.scoreboard;

import java.util.UUID;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

public interface IScoreboardService extends IService {
    static IScoreboardService get() {
        return CoreApi.get().getService(IScoreboardService.class);
    }

    SimpleBoardObjective createServerSideObjective();

    void setCurrentObjective(UUID uuid, String objectiveName);

    void backInHistory(UUID uuid);

    void removeFromHistory(UUID uuid, String objectiveName);

    String getCurrentObjective(UUID uuid);

    SimpleBoardObjective getPlayerObjective(UUID uuid, String objectiveName);

    void setUpdateInterval(long millis);

    SimpleBoardObjective getServerStatusBoard();
}
