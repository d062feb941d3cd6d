package ru.oblavan.core.guild;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public final class GuildCreateResponse {

    /**
     * The new guild, or null when it was not created.
     */
    private final Guild guild;
    private final String error;

    public boolean isSuccess() {
        return error == null;
    }

}
