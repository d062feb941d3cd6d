/*
 * Carries a membership change for one guild, given by gid and name. It names the source UUID, the
 * affected member UUID and the action. Every field except response is final under Lombok's @Value.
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
public class GuildMemberPackage extends CorePackage {
    Long gid;
    String guildName;
    UUID source;
    UUID member;
    GuildAction action;
    /**
     * This is null after construction and is assigned later through setResponse. Because it is
     * part of equals and hashCode, setting it changes both.
     */
    @NonFinal @Setter GuildUpdateResponse response;

    public GuildMemberPackage(Long gid, String guildName, UUID source, UUID member, GuildAction action) {
        this.gid = gid;
        this.guildName = guildName;
        this.source = source;
        this.member = member;
        this.action = action;
    }
}
