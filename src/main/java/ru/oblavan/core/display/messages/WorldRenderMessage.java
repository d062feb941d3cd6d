/*
 * Wraps a list of DataDrawData entries, set once by the constructor, and serializes the wrapper to
 * UTF-8 JSON through GlobalSerializers.
 */
package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;
import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.display.data.DataDrawData;

@Getter
@RequiredArgsConstructor
public final class WorldRenderMessage {

    public static byte[] serialize(WorldRenderMessage obj) {
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    private final List<DataDrawData> drawData;

}
