/*
 * Carries an int array of keys, fixed at construction, and serializes the message to UTF-8 JSON
 * bytes through GlobalSerializers.
 */
package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import ru.oblavan.core.GlobalSerializers;

@Getter
@RequiredArgsConstructor
public final class KeysMessage {

    public static byte[] serialize(KeysMessage obj) {
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    private final int[] key;

}
