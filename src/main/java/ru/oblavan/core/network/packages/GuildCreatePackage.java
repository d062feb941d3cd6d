/*
 * Asks to create a guild named guildName for owner; @Data builds the constructor from owner and
 * guildName, and only response gets a setter.
 */
package ru.oblavan.core.network.packages;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.guild.GuildCreateResponse;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public final class GuildCreatePackage extends CorePackage {
    private final UUID owner;
    private final String guildName;
    /**
     * Starts null; filled in by the reply.
     */
    private GuildCreateResponse response;
}
