/*
 * Value message holding a waypoint list and an add flag, which the static serialize method turns
 * into JSON text encoded as UTF-8 bytes.
 */
package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Value;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.display.data.Waypoint;

/**
 * Lombok generates getters, an all-arguments constructor and a nested builder class named Builder.
 */
@Builder(builderClassName = "Builder")
@Value
@AllArgsConstructor
public class WaypointMessage {

    public static byte[] serialize(WaypointMessage obj) {
        // Uses UTF-8, like the other messages.
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    private final List<Waypoint> waypoints;
    private final boolean add;

}
