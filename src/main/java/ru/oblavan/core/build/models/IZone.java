/*
 * Sets the common contract for zone shapes: a tag, shape type, point test, bounding range,
 * serializer and a normalize step, plus copying through Copyable.
 */
package ru.oblavan.core.build.models;

import com.google.common.collect.Range;

import ru.oblavan.core.Copyable;
import ru.oblavan.core.build.EnumZoneType;
import ru.oblavan.core.math.V3;

public interface IZone extends Copyable<IZone> {

    String getTag();

    EnumZoneType getZoneType();

    boolean isInZone(V3 point);

    ZoneTypeAdapter<?> getTypeAdapter();

    Range<V3> toRange();

    void normalize();

}
