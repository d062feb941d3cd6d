package ru.oblavan.core.network.packages;

import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.level.XpGiveResult;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public final class GivePlayersXpPackage extends CorePackage {

    /**
     * Every player gets xp. The reply fills result with one entry per player, in this order.
     */
    private final List<UUID> players;
    private final int xp;
    private List<XpGiveResult> result;

}
