/*
 * Operations to create regions, look them up by id, name, point or zone, and delete them singly,
 * by point, by zone or all at once. The find and bulk delete methods return collections of
 * regions, and the prioritize lookups return one region chosen among the matches.
 */
package ru.oblavan.core.region;

import java.util.Collection;
import java.util.UUID;

import ru.oblavan.core.build.models.IZone;
import ru.oblavan.core.math.V3;

public interface RegionsContainer {

    <T extends IZone> Region<T> createRegion(RegionCreationContext<T> ctx);

    boolean hasRegion(UUID id);

    boolean hasRegion(String regionName);

    <T extends IZone> Region<T> deleteRegion(UUID id);

    <T extends IZone> Region<T> deleteRegion(String regionName);

    Collection<Region<?>> deleteRegionsAt(V3 v3);

    Collection<Region<?>> deleteRegionsInside(IZone zone);

    Collection<Region<?>> deleteAllRegions();

    Collection<Region<?>> findRegionsAt(V3 v3);

    Collection<Region<?>> findRegionsInside(IZone zone);

    Region<?> findPrioritizeRegionAt(V3 v3);

    Region<?> findPrioritizeRegionInside(IZone zone);

    <T extends IZone> Region<T> getRegionById(UUID id);

    <T extends IZone> Region<T> getRegionByName(String regionName);

    Collection<Region<?>> getAllRegions();

}
