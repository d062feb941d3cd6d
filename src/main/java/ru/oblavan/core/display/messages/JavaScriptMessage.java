/*
 * Wraps an array of script strings, set once by the constructor. serialize converts the message to
 * JSON via GlobalSerializers and encodes that text as UTF-8.
 */
package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import ru.oblavan.core.GlobalSerializers;

@Getter
@RequiredArgsConstructor
public final class JavaScriptMessage {

    public static byte[] serialize(JavaScriptMessage obj) {
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    private final String[] scripts;

}
