/*
 * Deprecated message carrying a whole Guild, plus a response that can be set after construction
 * through its setter.
 */
package ru.oblavan.core.network.packages;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.guild.Guild;
import ru.oblavan.core.guild.GuildUpdateResponse;
import ru.oblavan.core.network.CorePackage;

@Deprecated
@Data
@EqualsAndHashCode(callSuper = true)
public final class GuildUpdatePackage extends CorePackage {
    private final Guild guild;
    private GuildUpdateResponse response;
}
