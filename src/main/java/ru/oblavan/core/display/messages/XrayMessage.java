/*
 * Immutable message holding one xray flag, with Lombok getters, equals and toString; serialize
 * encodes it as UTF-8 bytes of GlobalSerializers JSON.
 */
package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import ru.oblavan.core.GlobalSerializers;

@Getter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
public final class XrayMessage {
    private final boolean enableXray;

    public static byte[] serialize(XrayMessage obj) {
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }
}
