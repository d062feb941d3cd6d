package ru.oblavan.core.network.packages;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.guild.GuildUpdateResponse;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public final class GuildLeavePackage extends CorePackage {
    private final UUID player;
    /**
     * Starts null; the reply names the guild the player left.
     */
    private GuildUpdateResponse response;
}
