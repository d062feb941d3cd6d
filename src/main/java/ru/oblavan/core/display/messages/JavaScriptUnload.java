/*
 * A message holding only an id. serialize turns it into UTF-8 JSON bytes through the shared
 * serializer, and Lombok supplies the getter.
 */
package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;

import lombok.Getter;

import ru.oblavan.core.GlobalSerializers;

@Getter
public final class JavaScriptUnload {

    public static byte[] serialize(JavaScriptUnload obj) {
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    private final String id;

    public JavaScriptUnload(String id) {
        this.id = id;
    }
}
