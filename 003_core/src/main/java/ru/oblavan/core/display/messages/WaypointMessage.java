package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Value;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.display.data.Waypoint;

@Builder(builderClassName = "Builder")
@Value
@AllArgsConstructor
public class WaypointMessage {

    public static byte[] serialize(WaypointMessage obj) {
        // Uses US-ASCII, unlike the other messages; any non-ASCII character in the JSON becomes
        // '?'.
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.US_ASCII);
    }

    private final List<Waypoint> waypoints;
    private final boolean add;

}
