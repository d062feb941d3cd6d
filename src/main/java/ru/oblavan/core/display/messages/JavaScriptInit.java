/*
 * A message with an id and an array of script strings. serialize turns it into UTF-8 JSON bytes
 * through the shared serializer, and Lombok generates getters for both fields.
 */
package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;

import lombok.Getter;

import ru.oblavan.core.GlobalSerializers;

@Getter
public final class JavaScriptInit {

    public static byte[] serialize(JavaScriptInit obj) {
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    private final String id;
    private final String[] scripts;

    public JavaScriptInit(String id, String[] scripts) {
        this.id = id;
        this.scripts = scripts;
    }
}
