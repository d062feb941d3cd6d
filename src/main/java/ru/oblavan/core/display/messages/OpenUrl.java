/*
 * A message with a URL and a force flag. serialize turns it into UTF-8 JSON bytes through the
 * shared serializer, and Lombok generates getters for both fields.
 */
package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;

import lombok.Getter;

import ru.oblavan.core.GlobalSerializers;

@Getter
public final class OpenUrl {

    public static byte[] serialize(OpenUrl obj) {
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    private final String url;
    private final boolean force;

    public OpenUrl(String url, boolean force) {
        this.url = url;
        this.force = force;
    }
}
