/*
 * Keeps an in-memory set of regions indexed twice, by UUID and by name, and answers point and zone
 * queries by scanning every region's zone. createRegion and the delete methods update both maps
 * together, so a region is reachable by id exactly when it is reachable by name. Queries stream
 * over regionsView, a read-only live view of the id map's values, and collect into new lists,
 * which lets the bulk deletes remove regions while walking their own results. A Gson adapter,
 * registered when the class is initialized, stores the registry as a JSON array of regions and
 * rebuilds the name index on load.
 */
package ru.oblavan.core.region;

import com.google.common.collect.Range;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.build.models.IZone;
import ru.oblavan.core.math.V3;

public class DefaultRegistry implements Registry, RegionsContainer {

    static {
        // Registration runs inside the static initializer, so the adapter reaches
        // GlobalSerializers only once DefaultRegistry has been initialized.
        GlobalSerializers.configure(builder -> {
            class TypeAdapter implements JsonSerializer<DefaultRegistry>, JsonDeserializer<DefaultRegistry> {

                @Override
                public DefaultRegistry deserialize(JsonElement src, Type type, JsonDeserializationContext ctx) throws JsonParseException {
                    // Only the regions are read back: each element is deserialized as a
                    // DefaultRegion and keyed by its own id, and the constructor rebuilds the name
                    // index. A later element with an id already seen replaces the earlier one.
                    JsonArray jsonArray = src.getAsJsonArray();

                    // 'byId' arr
                    Iterator<JsonElement> iterator = jsonArray.iterator();

                    int serializedRegionsAmount = jsonArray.size();
                    Map<UUID, Region<?>> regionsByIdMap = new HashMap<>(serializedRegionsAmount);
                    // Counts down from the array size instead of asking the iterator; for an empty
                    // array the body never runs and an empty registry results.
                    while (serializedRegionsAmount-- > 0) {
                        JsonElement next = iterator.next();
                        DefaultRegion<?> region = ctx.deserialize(next, DefaultRegion.class);

                        regionsByIdMap.put(region.getId(), region);
                    }

                    return new DefaultRegistry(regionsByIdMap);
                }

                @Override
                public JsonElement serialize(DefaultRegistry src, Type type, JsonSerializationContext ctx) {
                    JsonArray jsonArray = new JsonArray();

                    // 'byId' arr
                    Map<UUID, Region<?>> regions = src.regionsByIdMap;
                    // Regions are written in the id map's iteration order, each through the
                    // context so the registered region adapter decides its shape; an empty
                    // registry yields an empty JSON array.
                    int regionsAmount = regions.size();
                    if (regionsAmount != 0) {
                        Iterator<Region<?>> iterator = regions.values().iterator();
                        while (regionsAmount-- > 0) {
                            jsonArray.add(ctx.serialize(iterator.next()));
                        }
                    }

                    return jsonArray;
                }

            }

            builder.registerTypeAdapter(DefaultRegistry.class, new TypeAdapter());
        });
    }

    /**
     * Primary index and owner of the region set; regionsView reads through it, so every insert and
     * removal must reach this map.
     */
    private final Map<UUID, Region<?>> regionsByIdMap;
    /**
     * Secondary index kept in step with regionsByIdMap by createRegion and both deleteRegion
     * methods.
     */
    private final Map<String, Region<?>> regionsByNameMap;
    /**
     * Live, unmodifiable view of regionsByIdMap.values(); it reflects later additions and removals
     * and is returned as is by getAllRegions.
     */
    private final Collection<Region<?>> regionsView;

    /**
     * The given map is kept, not copied, and becomes the id index. Building the name index with
     * Collectors.toMap throws IllegalStateException if two regions share a name.
     */
    public DefaultRegistry(Map<UUID, Region<?>> regionsByIdMap) {
        this.regionsByIdMap = regionsByIdMap;
        this.regionsByNameMap = regionsByIdMap.entrySet().stream().collect(Collectors.toMap(e -> e.getValue().getName(), Map.Entry::getValue));
        this.regionsView = Collections.unmodifiableCollection(regionsByIdMap.values());
    }

    public DefaultRegistry() {
        this(new HashMap<>());
    }

    @Override
    public <T extends IZone> Region<T> createRegion(RegionCreationContext<T> ctx) {
        UUID id = ctx.id;
        Map<UUID, Region<?>> regionsByIdMap = this.regionsByIdMap;

        // Both uniqueness checks run before either map is touched, so a rejected creation leaves
        // the registry unchanged.
        if (regionsByIdMap.containsKey(id)) {
            throw new IllegalStateException(String.format("Region with id %s already exists", id));
        }

        String name = ctx.name;
        if (regionsByNameMap.containsKey(name)) {
            throw new IllegalStateException(String.format("Region with name %s already exists", name));
        }
        // ctx.flags is passed on as given; with the builder default it is an empty list.
        DefaultRegion<T> region = new DefaultRegion<>(id, name, ctx.zone, ctx.priority, ctx.flags);
        regionsByIdMap.put(id, region);
        regionsByNameMap.put(name, region);

        return region;
    }

    @Override
    public boolean hasRegion(UUID id) {
        return regionsByIdMap.containsKey(id);
    }

    @Override
    public boolean hasRegion(String regionName) {
        return regionsByNameMap.containsKey(regionName);
    }

    @Override
    public <T extends IZone> Region<T> deleteRegion(UUID id) {
        // Removing by id first yields the region whose name is then dropped from the other index;
        // an unknown id returns null and changes nothing. The cast is unchecked, so a wrong T
        // shows up as a ClassCastException only where the caller uses the zone.
        Region<? extends IZone> deletedRegion = this.regionsByIdMap.remove(id);
        if (deletedRegion != null) {
            this.regionsByNameMap.remove(deletedRegion.getName());
        }

        return (Region<T>) deletedRegion;
    }

    @Override
    public <T extends IZone> Region<T> deleteRegion(String regionName) {
        // Mirror of the id variant, starting from the name index and then clearing the id entry.
        Region<? extends IZone> deletedRegion = this.regionsByNameMap.remove(regionName);
        if (deletedRegion != null) {
            this.regionsByIdMap.remove(deletedRegion.getId());
        }

        return (Region<T>) deletedRegion;
    }

    @Override
    public Collection<Region<?>> deleteRegionsAt(V3 v3) {
        // findRegionsAt returns a fresh list, so deleting each found region does not disturb the
        // collection being iterated; that same list is returned as the removed regions.
        Collection<Region<?>> found = findRegionsAt(v3);
        found.forEach(region -> deleteRegion(region.getId()));

        return found;
    }

    @Override
    public Collection<Region<?>> deleteRegionsInside(IZone zone) {
        Collection<Region<?>> found = findRegionsInside(zone);
        found.forEach(region -> deleteRegion(region.getId()));

        return found;
    }

    @Override
    public Collection<Region<?>> deleteAllRegions() {
        // The copy must be taken before clearing, because regionsView is live and would be empty
        // afterwards.
        Collection<Region<?>> copy = new HashSet<>(this.regionsView);
        this.regionsByIdMap.clear();
        this.regionsByNameMap.clear();

        return copy;
    }

    @Override
    public Collection<Region<?>> findRegionsAt(V3 v3) {
        // Linear scan: each region's zone is asked whether it contains the point, so cost grows
        // with the number of regions.
        return this.regionsView.stream()
                .filter(region -> region.getZone().isInZone(v3))
                .collect(Collectors.toList());
    }

    @Override
    public Collection<Region<?>> findRegionsInside(IZone zone) {
        // A region is inside when both corners of its range are in the zone.
        return this.regionsView.stream()
                .filter(region -> {
                    // Guava's lowerEndpoint and upperEndpoint throw IllegalStateException if the
                    // range has no such bound.
                    Range<V3> range = region.toRange();
                    return zone.isInZone(range.lowerEndpoint()) && zone.isInZone(range.upperEndpoint());
                })
                .collect(Collectors.toList());
    }

    @Override
    public Region<?> findPrioritizeRegionAt(V3 v3) {
        // Picks the greatest region by Region's compareTo, or null if no region contains the
        // point. Among regions that compare equal, the first met in map iteration order is kept.
        return findRegionsAt(v3).stream().max(Region::compareTo).orElse(null);
    }

    @Override
    public Region<?> findPrioritizeRegionInside(IZone zone) {
        // Same selection over the regions returned by findRegionsInside.
        return findRegionsInside(zone).stream().max(Region::compareTo).orElse(null);
    }

    @Override
    public <T extends IZone> Region<T> getRegionById(UUID id) {
        // Unchecked cast; returns null for an unknown id.
        return (Region<T>) this.regionsByIdMap.get(id);
    }

    @Override
    public <T extends IZone> Region<T> getRegionByName(String regionName) {
        return (Region<T>) this.regionsByNameMap.get(regionName);
    }

    @Override
    public Collection<Region<?>> getAllRegions() {
        // The returned collection is read-only but live, so it changes as regions are created or
        // deleted.
        return this.regionsView;
    }

}
