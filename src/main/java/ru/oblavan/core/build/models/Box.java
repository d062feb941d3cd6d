package ru.oblavan.core.build.models;

import com.google.common.collect.Range;

import lombok.Data;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.build.EnumZoneType;
import ru.oblavan.core.formatting.Color;
import ru.oblavan.core.math.V3;

/**
 * Axis-aligned box between corners a and b, given in any order.
 */
@Data
public class Box implements IZone {

    static {
        GlobalSerializers.configure(builder -> builder.registerTypeAdapter(Box.class, ZoneTypeAdapters.BOX_ADAPTER));
    }

    private String tag;
    private Color color;
    private V3 a;
    private V3 b;

    public Box(String tag, Color color, V3 a, V3 b) {
        this.tag = tag;
        this.color = color;
        this.a = a;
        this.b = b;
    }

    /**
     * Reorders the corners so that a is the minimum and b the maximum on every axis.
     */
    @Override
    public void normalize() {
        V3 min = V3.getMin(a, b);
        this.b = V3.getMax(a, b);
        this.a = min;
    }

    @Override
    public EnumZoneType getZoneType() {
        return EnumZoneType.BOX;
    }

    /**
     * Both corners are inclusive; works whether or not normalize has run.
     */
    @Override
    public boolean isInZone(V3 point) {
        return Math.min(a.getX(), b.getX()) <= point.getX() && point.getX() <= Math.max(a.getX(), b.getX())
                && Math.min(a.getY(), b.getY()) <= point.getY() && point.getY() <= Math.max(a.getY(), b.getY())
                && Math.min(a.getZ(), b.getZ()) <= point.getZ() && point.getZ() <= Math.max(a.getZ(), b.getZ());
    }

    @Override
    public ZoneTypeAdapter<?> getTypeAdapter() {
        return ZoneTypeAdapters.BOX_ADAPTER;
    }

    @Override
    public Range<V3> toRange() {
        return Range.closed(V3.getMin(a, b), V3.getMax(a, b));
    }

    @Override
    public Box copy() {
        // The corners are passed as they are, so the copy shares those V3 instances.
        return new Box(tag, color, a, b);
    }

}
