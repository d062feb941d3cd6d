package ru.oblavan.core.display.data;

import lombok.Value;
import ru.oblavan.core.formatting.Color;
import ru.oblavan.core.math.V3;

/**
 * One waypoint shown by the client: a named, coloured marker at a position.
 */
@Value
public class Waypoint {

    String name;
    V3 position;
    Color color;

}
