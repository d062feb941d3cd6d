/*
 * Immutable message holding two flags, enabled and global, which the generated constructor takes
 * in that order. serialize renders it as JSON through GlobalSerializers and returns the UTF-8
 * bytes.
 */
package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import ru.oblavan.core.GlobalSerializers;

@Getter
@RequiredArgsConstructor
public final class HideTagsMessage {

    public static byte[] serialize(HideTagsMessage obj) {
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    private final boolean enabled;
    private final boolean global;

}
