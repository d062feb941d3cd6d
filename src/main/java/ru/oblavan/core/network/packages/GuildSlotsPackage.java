/*
 * Carries a slot change for one guild, given by gid and name, with the source UUID, a slot count
 * and an action. Every field but response is final, and equality covers CorePackage state.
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
public class GuildSlotsPackage extends CorePackage {
    Long gid;
    String guildName;
    UUID source;
    int slots;
    GuildAction action;
    /**
     * This starts null because the constructor skips it. It remains the one field that can be
     * changed, via setResponse.
     */
    @NonFinal @Setter GuildUpdateResponse response;

    public GuildSlotsPackage(Long gid, String guildName, UUID source, int slots, GuildAction action) {
        this.gid = gid;
        this.guildName = guildName;
        this.source = source;
        this.slots = slots;
        this.action = action;
    }
}
