package ru.oblavan.core.guild;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public final class GuildUpdateResponse {

    /**
     * The guild the change applied to, also when the request named it by id or by a player.
     */
    private final String guildName;
    private final long id;
    private final String error;

    /**
     * Success means only that error is null.
     */
    public boolean isSuccess() {
        return error == null;
    }

}
