package ru.oblavan.core.network.packages;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.guild.GuildUpdateResponse;
import ru.oblavan.core.network.CorePackage;

/**
 * Final fields make up the constructor; exactly one of gid, guildName and source is non-null.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public final class GuildDescriptionUpdatePackage extends CorePackage {
    private final Long gid;
    private final String guildName;
    private final UUID source;
    private final String description;
    /**
     * Starts null; filled in by the reply.
     */
    private GuildUpdateResponse response;
}
