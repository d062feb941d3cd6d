/*
 * Carries a moderator change for one guild, given by gid and name. It names the source UUID, the
 * moderator UUID and the action. Lombok makes these final and includes CorePackage state in
 * equality.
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
public class GuildModeratorPackage extends CorePackage {
    Long gid;
    String guildName;
    UUID source;
    UUID moderator;
    GuildAction action;
    /**
     * The constructor omits this field, so it starts null. Setting it afterwards changes equals
     * and hashCode, since the field takes part in both.
     */
    @NonFinal @Setter GuildUpdateResponse response;

    public GuildModeratorPackage(Long gid, String guildName, UUID source, UUID moderator, GuildAction action) {
        this.gid = gid;
        this.guildName = guildName;
        this.source = source;
        this.moderator = moderator;
        this.action = action;
    }
}
