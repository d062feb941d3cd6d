/*
 * Holds a single int money amount, set once by the constructor, and serializes the message as
 * UTF-8 encoded JSON.
 */
package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import ru.oblavan.core.GlobalSerializers;

@Getter
@RequiredArgsConstructor
public final class MoneyMessage {

    public static byte[] serialize(MoneyMessage obj) {
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    private final int money;

}
