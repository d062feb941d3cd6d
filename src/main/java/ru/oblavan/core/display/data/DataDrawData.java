package ru.oblavan.core.display.data;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import ru.oblavan.core.formatting.Color;
import ru.oblavan.core.math.V3;

/**
 * One drawing of the client's world renderer: a line through the points in order, in one colour.
 */
@Data
@AllArgsConstructor
public final class DataDrawData {

    private List<V3> points;
    private Color color;

}
