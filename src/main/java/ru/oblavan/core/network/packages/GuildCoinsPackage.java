/*
 * Carries a coin change for one guild, given by gid and name, with the source UUID, an amount and
 * an action. Lombok makes these final with getters, and equality includes CorePackage state.
 */
package ru.oblavan.core.network.packages;

import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.Value;
import lombok.experimental.NonFinal;
import ru.oblavan.core.guild.GuildAction;
import ru.oblavan.core.guild.GuildUpdateResponse;
import ru.oblavan.core.network.CorePackage;

@Value
@EqualsAndHashCode(callSuper = true)
public class GuildCoinsPackage extends CorePackage {
    Long gid;
    String guildName;
    UUID source;
    int coins;
    GuildAction action;
    /**
     * This is the only field that can change after construction. It is null until setResponse is
     * called.
     */
    @NonFinal @Setter GuildUpdateResponse response;

    public GuildCoinsPackage(Long gid, String guildName, UUID source, int coins, GuildAction action) {
        this.gid = gid;
        this.guildName = guildName;
        this.source = source;
        this.coins = coins;
        this.action = action;
    }
}
