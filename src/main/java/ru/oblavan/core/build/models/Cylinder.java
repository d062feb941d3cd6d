/*
 * Models a vertical cylinder zone given by a centre and a second point on its rim. normalize
 * derives the horizontal radius and the vertical span from those two points, and isInZone and
 * toRange read those derived fields. normalize must therefore run after construction or after
 * either point changes. Serialization goes through the shared cylinder adapter registered in the
 * static block.
 */
package ru.oblavan.core.build.models;

import com.google.common.collect.Range;

import lombok.Data;
import lombok.val;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.build.EnumZoneType;
import ru.oblavan.core.formatting.Color;
import ru.oblavan.core.math.V3;

@Data
public class Cylinder implements IZone {

    static {
        GlobalSerializers.configure(builder ->
                builder.registerTypeAdapter(Cylinder.class, ZoneTypeAdapters.CYLINDER_ADAPTER));
    }

    private String tag;
    private Color colour;

    private V3 centre;
    private V3 radiusVector;
    private double radius;
    private double height;
    private double miny;
    private double maxy;

    public Cylinder(String tag, Color colour, V3 centre, V3 radiusVector) {
        this.tag = tag;
        this.colour = colour;

        this.centre = centre;
        this.radiusVector = radiusVector;
    }

    @Override
    public void normalize() {
        // Example: centre (0,10,0) and radiusVector (3,14,4) give radius 5, miny 10, maxy 14 and
        // height 4.
        radius = centre.xzV2().distance(radiusVector.xzV2());
        miny = Math.min(centre.getY(), radiusVector.getY());
        maxy = Math.max(centre.getY(), radiusVector.getY());
        height = maxy - miny;
    }

    public EnumZoneType getZoneType() {
        return EnumZoneType.CYLINDER;
    }

    public boolean isInZone(V3 point) {
        // The horizontal distance is measured from asMiddleXZVector's result, not from centre
        // itself.
        val middle = centre.asMiddleXZVector();
        return point.getY() >= miny &&
                point.getY() <= maxy &&
                point.xzV2().distance(middle.xzV2()) <= radius;
    }

    public ZoneTypeAdapter<?> getTypeAdapter() {
        return ZoneTypeAdapters.CYLINDER_ADAPTER;
    }

    public Range<V3> toRange() {
            double radius = this.radius;
            V3 centre = this.centre;
            // Returns a cube of half-side radius around the centre; add is applied to clones of
            // centre.
            return Range.closed(centre.clone().add(-radius, -radius, -radius),
                    centre.clone().add(radius, radius, radius));
    }

    @Override
    public Cylinder copy() {
        // The copy shares the same centre and radiusVector objects. Its derived fields stay zero
        // until normalize is called on it.
        return new Cylinder(tag, colour, centre, radiusVector);
    }

}
