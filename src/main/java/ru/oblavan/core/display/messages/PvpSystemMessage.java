/*
 * Carries one flag, renderSwordAsShield, fixed at construction, and serializes the message as
 * UTF-8 JSON bytes via GlobalSerializers.
 */
package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import ru.oblavan.core.GlobalSerializers;

@Getter
@RequiredArgsConstructor
public final class PvpSystemMessage {

    public static byte[] serialize(PvpSystemMessage obj) {
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    private final boolean renderSwordAsShield;

}
