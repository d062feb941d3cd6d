/*
 * Carries one float ticks value, fixed at construction, and serializes the message as UTF-8
 * encoded JSON via GlobalSerializers.
 */
package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import ru.oblavan.core.GlobalSerializers;

@Getter
@RequiredArgsConstructor
public final class TicksMessage {

    public static byte[] serialize(TicksMessage obj) {
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    private final float ticks;

}
