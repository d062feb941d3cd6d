package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;

import lombok.Value;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.build.BuildWorldState;

/**
 * Carries the build-mode world state to the client mod.
 */
@Value
public class BuildWorldStateMessage {

    public static byte[] serialize(BuildWorldStateMessage obj) {
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    BuildWorldState state;

}
