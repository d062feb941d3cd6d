/*
 * Describes a spherical zone by a centre and a second point on its surface; normalize derives the
 * radius as the distance between them. isInZone and toRange read the stored radius, so normalize
 * must run first, or a new sphere tests with a radius of 0. JSON goes through SPHERE_ADAPTER,
 * registered on class initialisation.
 */
package ru.oblavan.core.build.models;

import com.google.common.collect.Range;

import lombok.Data;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.build.EnumZoneType;
import ru.oblavan.core.formatting.Color;
import ru.oblavan.core.math.V3;

@Data
public class Sphere implements IZone {
    static {
        GlobalSerializers.configure(builder -> builder.registerTypeAdapter(Sphere.class, ZoneTypeAdapters.SPHERE_ADAPTER));
    }

    private String tag;
    private Color colour;
    private V3 centre;
    private double radius;
    private V3 radiusVector;

    public Sphere(String tag, Color colour, V3 centre, V3 radiusVector) {
        this.tag = tag;
        this.colour = colour;
        this.centre = centre;
        this.radiusVector = radiusVector;
    }

    @Override
    public void normalize() {
        this.radius = centre.distance(radiusVector);
    }

    @Override
    public EnumZoneType getZoneType() {
        return EnumZoneType.SPHERE;
    }

    @Override
    public boolean isInZone(V3 point) {
        return point.clone().distance(centre.asMiddleXYZVector()) <= getRadius();
    }

    @Override
    public ZoneTypeAdapter<?> getTypeAdapter() {
        return ZoneTypeAdapters.SPHERE_ADAPTER;
    }

    @Override
    public Range<V3> toRange() {
        double radius = this.radius;
        V3 centre = this.centre.asMiddleXYZVector();
        // A bounding cube around the adjusted centre: a radius of 3 gives corners offset by -3 and
        // +3 on every axis.
        return Range.closed(
                centre.clone().add(-radius, -radius, -radius),
                centre.clone().add(radius, radius, radius)
        );
    }

    @Override
    public Sphere copy() {
        // The radius is not carried over; call normalize on the copy before testing points.
        return new Sphere(tag, colour, centre, radiusVector);
    }
}
