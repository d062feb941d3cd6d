/*
 * A UUID-identified, named flag container with a priority and a zone; its compareTo and toRange
 * drive the registry's prioritized and containment queries.
 */
package ru.oblavan.core.region;

import com.google.common.collect.Range;

import java.util.UUID;

import ru.oblavan.core.Identifiable;
import ru.oblavan.core.build.models.IZone;
import ru.oblavan.core.math.V3;

public interface Region<T extends IZone> extends FlagsContainer, Identifiable<UUID>, Comparable<Region<?>> {

    String getName();

    int getPriority();

    T getZone();

    Range<V3> toRange();

}
