/*
 * Carries a tag change for a guild, identified by id and name, with a source UUID.
 */
package ru.oblavan.core.network.packages;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.guild.GuildUpdateResponse;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public final class GuildTagUpdatePackage extends CorePackage {
    private final Long gid;
    private final String guildName;
    private final UUID source;
    private final String tag;
    /**
     * Not final, so Lombok gives it a setter and leaves it out of the constructor.
     */
    private GuildUpdateResponse response;
}
