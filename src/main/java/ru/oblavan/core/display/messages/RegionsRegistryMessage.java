/*
 * Wraps a region Registry so it can be sent as a message. serialize turns the whole wrapper into
 * JSON through GlobalSerializers and encodes it as UTF-8.
 */
package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.region.Registry;

@Getter
@RequiredArgsConstructor
public final class RegionsRegistryMessage {

    public static byte[] serialize(RegionsRegistryMessage obj) {
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    private final Registry registry;

}
