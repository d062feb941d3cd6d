package ru.oblavan.core.network.packages;

import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.guild.Guild;
import ru.oblavan.core.network.CorePackage;

/**
 * Asks for guilds by name or by member; the unused selector is null.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public final class GuildsRequestPackage extends CorePackage {
    private final List<String> names;
    private final List<UUID> players;
    /**
     * Starts null; filled in by the reply.
     */
    private List<Guild> guilds;
}
