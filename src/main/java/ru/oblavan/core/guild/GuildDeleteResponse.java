/*
 * Carries the outcome of deleting a guild: its name, id and an error text; a null error means
 * success.
 */
package ru.oblavan.core.guild;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public final class GuildDeleteResponse {

    private final String guildName;
    private final long id;
    private final String error;

    public boolean isSuccess() {
        return error == null;
    }

}
