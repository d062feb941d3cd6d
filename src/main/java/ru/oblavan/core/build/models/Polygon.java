/*
 * Describes a tagged, coloured zone as a polygon of V3 vertices in the XZ plane, spanning from the
 * lowest to the highest vertex Y. isInZone first calls normalize to refresh the Y bounds and
 * height, then tests the point against those bounds and against the outline by ray casting. JSON
 * goes through the shared POLYGON_ADAPTER, registered on class initialisation.
 */
package ru.oblavan.core.build.models;

import com.google.common.collect.Range;

import java.util.TreeMap;

import lombok.Data;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.build.EnumZoneType;
import ru.oblavan.core.formatting.Color;
import ru.oblavan.core.math.V3;

@Data
public class Polygon implements IZone {
    static {
        GlobalSerializers.configure(builder -> builder.registerTypeAdapter(Polygon.class, ZoneTypeAdapters.POLYGON_ADAPTER));
    }

    private final String tag;
    private final Color color;
    private Double miny, maxy;
    private Double height;

    /**
     * Keys act as indices: isInZone reads them with get(i) for i from 0 to size-1, so they must
     * run 0..n-1 without gaps.
     */
    private TreeMap<Integer, V3> vertices;

    public Polygon(String tag, Color color, TreeMap<Integer, V3> vertices) {
        this.tag = tag;
        this.color = color;

        this.vertices = vertices;
    }

    @Override
    public void normalize() {
        // Starting from opposite extremes lets the first vertex set both bounds; with no vertices,
        // miny stays above maxy and isInZone rejects every point.
        miny = Double.MAX_VALUE;
        maxy = -Double.MAX_VALUE;

        for (V3 vertex : vertices.values()) {
            if (vertex.getY() > maxy) maxy = vertex.getY();
            if (vertex.getY() < miny) miny = vertex.getY();
        }

        // Height counts whole blocks inclusively: vertices at Y 10 and 12 give 12 - 10 + 1 = 3.
        if (miny != null && maxy != null)
            height = maxy - miny + 1;

    }

    @Override
    public EnumZoneType getZoneType() {
        return EnumZoneType.POLYGON;
    }

    @Override
    public boolean isInZone(V3 source) {
        normalize();
        V3 point = source.clone();
        // Both Y bounds are inclusive. A point level with the lowest or highest vertex counts as
        // inside.
        if (point.getY() < miny || point.getY() > maxy) return false;

        // Ray casting in the XZ plane: each edge crossed flips the inside state
        boolean inside = false;
        // j starts at the last index, so the first edge checked closes the outline from the last
        // vertex back to vertex 0.
        int j = vertices.size() - 1;

        for (int i = 0; i < vertices.size(); j = i++) {
            // Vertices are shifted half a block to block centres before the test; the point is not
            // shifted.
            V3 vertexI = vertices.get(i).clone().add(.5, .5, .5);
            V3 vertexJ = vertices.get(j).clone().add(.5, .5, .5);

            // Example: the edge (0,0)-(0,4) in XZ becomes (0.5,0.5)-(0.5,4.5); a point at x=0, z=2
            // lies within its Z span and left of the crossing x=0.5, so inside flips.
            if ((vertexI.getZ() > point.getZ()) != (vertexJ.getZ() > point.getZ()) &&
                    point.getX() < (vertexJ.getX() - vertexI.getX()) * (point.getZ() - vertexI.getZ()) /
                    (vertexJ.getZ() - vertexI.getZ()) + vertexI.getX()) inside = !inside;
        }
        return inside;
    }

    @Override
    public ZoneTypeAdapter<?> getTypeAdapter() {
        return ZoneTypeAdapters.POLYGON_ADAPTER;
    }

    @Override
    public Range<V3> toRange() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Polygon copy() {
        // The copy shares this vertices map and starts with unset bounds, which its next normalize
        // recomputes.
        return new Polygon(tag, color, vertices);
    }

    public void setMiny(Double miny) {
        this.miny = miny;
    }

    public void setMaxy(Double maxy) {
        this.maxy = maxy;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public void setVertices(TreeMap<Integer, V3> vertices) {
        this.vertices = vertices;
    }

}
