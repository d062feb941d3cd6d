/*
 * Describes a progress display by name, percent, color and position, tagged with an
 * EnumUpdateType, and serializes it as UTF-8 JSON. Instances come from the Lombok builder.
 * Afterwards only name, percent, color and position can change through setters, while updateType
 * and start keep their built values.
 */
package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.display.enums.EnumPosition;
import ru.oblavan.core.display.enums.EnumUpdateType;
import ru.oblavan.core.formatting.Color;

@Getter
@Builder
public final class ProgressMessage {

    public static byte[] serialize(ProgressMessage obj) {
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Package-private, with a getter but no setter.
     */
    EnumUpdateType updateType;
    @Setter
    protected String name;
    @Setter
    protected float percent;
    @Setter
    protected Color color;
    @Setter
    protected EnumPosition position;
    private long start;

}
