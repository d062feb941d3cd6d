/*
 * Carries a score change for one guild, given by gid and name, with the source UUID, a score
 * amount and an action. Every field but response is final, and equality covers CorePackage state.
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
public class GuildScoresPackage extends CorePackage {
    Long gid;
    String guildName;
    UUID source;
    int scores;
    GuildAction action;
    /**
     * This starts null because the constructor skips it. It remains the one field that can be
     * changed, via setResponse.
     */
    @NonFinal @Setter GuildUpdateResponse response;

    public GuildScoresPackage(Long gid, String guildName, UUID source, int scores, GuildAction action) {
        this.gid = gid;
        this.guildName = guildName;
        this.source = source;
        this.scores = scores;
        this.action = action;
    }
}
