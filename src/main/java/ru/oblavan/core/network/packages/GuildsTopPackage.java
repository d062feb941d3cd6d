package ru.oblavan.core.network.packages;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.guild.Guild;
import ru.oblavan.core.network.CorePackage;

/**
 * Asks for one page of the guild top.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public final class GuildsTopPackage extends CorePackage {
    private final int page;
    /**
     * Starts null; filled in by the reply.
     */
    private List<Guild> guilds;
}
