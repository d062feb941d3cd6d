package ru.oblavan.core.network.packages;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.guild.GuildUpdateResponse;
import ru.oblavan.core.network.CorePackage;

/**
 * source invites target into source's guild.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public final class GuildInvitePackage extends CorePackage {
    private final UUID source;
    private final UUID target;
    /**
     * Starts null; filled in by the reply.
     */
    private GuildUpdateResponse response;
}
