/*
 * Describes a toast by type, title, description and item id, built through the Lombok builder and
 * serialized as UTF-8 JSON. Builder fields left unset stay null, or 0 for itemId.
 */
package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;

import lombok.Builder;
import lombok.Getter;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.display.enums.EnumToastType;

@Getter
@Builder
public final class ToastDisplayMessage {

    public static byte[] serialize(ToastDisplayMessage obj) {
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    private final EnumToastType toastType;
    private final String title;
    private final String description;
    private final int itemId;

}
