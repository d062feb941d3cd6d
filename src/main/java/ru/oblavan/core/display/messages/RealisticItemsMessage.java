/*
 * Lombok data class with a single final enabled flag; serialize returns its JSON form as UTF-8
 * bytes.
 */
package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;

import lombok.Data;
import ru.oblavan.core.GlobalSerializers;

@Data
public final class RealisticItemsMessage {

    public static byte[] serialize(RealisticItemsMessage obj) {
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    private final boolean enabled;

}
