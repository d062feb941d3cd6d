/*
 * A Box zone that also stores a center point; equality and hash cover Box's fields plus center,
 * and JSON goes through SCHEMATIC_ADAPTER, registered on class initialisation.
 */
package ru.oblavan.core.build.models;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.formatting.Color;
import ru.oblavan.core.math.V3;

@Data
@EqualsAndHashCode(callSuper = true)
public class Schematic extends Box {

    static {
        GlobalSerializers.configure(builder -> builder.registerTypeAdapter(Schematic.class, ZoneTypeAdapters.SCHEMATIC_ADAPTER));
    }

    private V3 center;

    public Schematic(String tag, Color color, V3 cornerA, V3 cornerB, V3 center) {
        super(tag, color, cornerA, cornerB);
        this.center = center;
    }

    @Override
    public ZoneTypeAdapter<?> getTypeAdapter() {
        return ZoneTypeAdapters.SCHEMATIC_ADAPTER;
    }

    @Override
    public Schematic copy() {
        // Corners come from Box's getA and getB, and the copy holds the same V3 instances.
        return new Schematic(getTag(), getColor(), getA(), getB(), center);
    }

}
