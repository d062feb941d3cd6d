/*
 * Pairs an enabled flag with a link string, which the constructor takes in that order, and
 * serializes both as UTF-8 JSON.
 */
package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import ru.oblavan.core.GlobalSerializers;

@Getter
@RequiredArgsConstructor
public final class RadioMessage {

    public static byte[] serialize(RadioMessage obj) {
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    private final boolean enabled;
    private final String link;

}
