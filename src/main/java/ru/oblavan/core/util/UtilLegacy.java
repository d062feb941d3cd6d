/*
 * Two deprecated realm helpers. One derives an extra slot count from the overflow multiplier, and
 * the other picks the least filled lobby realm that is available or open to spectators.
 */
package ru.oblavan.core.util;

import java.util.Collection;

import ru.oblavan.core.realm.HardStatus;
import ru.oblavan.core.realm.RealmInfo;

/**
 * Небольшой набор рудиментов.
 * <p>
 * Не стоит использовать это в новом коде.
 */
@Deprecated
public final class UtilLegacy {

    public static int fallbackExtraSlots(RealmInfo info, int extraSlots) {
        // Any nonzero value passed in wins. Otherwise, for example, maxPlayers 100 with multiplier
        // 1.5 gives (int)(100 * 0.5) = 50.
        if (extraSlots != 0)
            return extraSlots;

        double multiplier = info.getOverflowMultiplier();
        if (multiplier > 1.0)
            return (int) (info.getMaxPlayers() * (multiplier - 1));

        // A multiplier of 1.0 or less returns 0, because extraSlots can only be 0 at this point.
        return extraSlots;
    }

    public static RealmInfo findBestFreeServer(Collection<RealmInfo> infos) {
        RealmInfo best = null;
        HardStatus status;

        // Non-lobby realms and other statuses are skipped, and strict less-than keeps the first
        // realm on a tie. The result is null for an empty collection or when nothing qualifies.
        for (RealmInfo r : infos) {
            if (!r.isLobbyServer())
                continue;
            status = r.getStatus().getHardStatus();
            if (status != HardStatus.AVAILABLE && status != HardStatus.CAN_SPECTATE)
                continue;
            if (best == null || r.getCurrentPlayers() < best.getCurrentPlayers())
                best = r;
        }

        return best;
    }

    private UtilLegacy() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
