/*
 * Builds a stained-glass menu icon for a realm. Its colour follows the realm status, and its name
 * is the realm's readable name. Its lore lists the scoreboard lines, then a blank line, the player
 * count against capacity and the status name. The stack size follows the current player count.
 */
package ru.oblavan.core.lobby;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;

import ru.oblavan.core.formatting.Color;
import ru.oblavan.core.formatting.Colors;
import ru.oblavan.core.formatting.Formatting;
import ru.oblavan.core.item.Items;
import ru.oblavan.core.realm.RealmInfo;
import ru.oblavan.core.realm.RealmStatus;

public final class UtilDisplay {

    public static Items.Builder createServerAvailabilityIcon(RealmInfo info, boolean countExtraSlots) {
        Items.Builder builder = Items.builder().type(Material.STAINED_GLASS);

        RealmStatus status = info.getStatus();

        // Green for joinable states, yellow while starting, orange for the spectate state, red for
        // all other statuses.
        switch (status) {
            case WAITING_FOR_PLAYERS:
            case GAME_STARTED_CAN_JOIN:
                builder.color(Color.GREEN);
                break;
            case STARTING_GAME:
                builder.color(Color.YELLOW);
                break;
            case GAME_STARTED_CAN_SPACTATE:
                builder.color(Color.ORANGE);
                break;
            default:
                builder.color(Color.RED);
                break;
        }

        builder.displayName("\u00A7r" + info.getReadableName());

        List<String> description = info.getRealmScoreboard();
        // A null scoreboard counts as zero lines. The lore is sized for those lines plus the three
        // fixed ones.
        int length = description == null ? 0 : description.size();

        ArrayList<String> lore = new ArrayList<>(3 + length);

        if (length != 0) lore.addAll(description);

        // With countExtraSlots, capacity includes the extra slots: 20 max players and 10 extra
        // slots pass 30 to ofTotalPercent.
        Collections.addAll(lore,
                "",
                Formatting.keyValue("Игроки", Formatting.ofTotalPercent(info.getCurrentPlayers(),
                        !countExtraSlots ? info.getMaxPlayers() : info.getMaxPlayers() + fallbackExtraSlots(info, info.getExtraSlots())
                )),
                Colors.cWhite + status.getStatusName()
        );
        // Clamped to 1..64: 0 players give 1, and 100 give 64.
        return builder.lore(lore).amount(Math.min(64, Math.max(info.getCurrentPlayers(), 1)));
    }

    @Deprecated
    static int fallbackExtraSlots(RealmInfo info, int extraSlots) {
        // The overflow multiplier is used only when no extra slots are set. 20 max players with a
        // multiplier of 1.5 give (int)(20 * 0.5) = 10, while a multiplier of 1 or less keeps 0.
        if (extraSlots == 0) {
            double multiplier = info.getOverflowMultiplier();
            if (multiplier > 1) {
                return (int) (info.getMaxPlayers() * (multiplier - 1));
            }
        }
        return extraSlots;
    }

    private UtilDisplay() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
