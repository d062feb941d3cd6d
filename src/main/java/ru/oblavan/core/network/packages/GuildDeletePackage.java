/*
 * Carries a deletion request for a guild, given by gid and name, with the source UUID. Equality
 * includes CorePackage state and the response field.
 */
package ru.oblavan.core.network.packages;

import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.Value;
import lombok.experimental.NonFinal;
import ru.oblavan.core.guild.GuildDeleteResponse;
import ru.oblavan.core.network.CorePackage;

@Value
@EqualsAndHashCode(callSuper = true)
public class GuildDeletePackage extends CorePackage {
    Long gid;
    String guildName;
    UUID source;
    /**
     * The constructor leaves this null. The generated setter is the only way to fill it.
     */
    @NonFinal @Setter GuildDeleteResponse response;

    public GuildDeletePackage(Long gid, String guildName, UUID source) {
        this.gid = gid;
        this.guildName = guildName;
        this.source = source;
    }
}
