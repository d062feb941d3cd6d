/*
 * Holds a region's id, name, priority, its own normalized copy of a zone, and a set of flags keyed
 * by flag id. The constructor indexes the given flags into a map, and flagsView is a read-only
 * live view of that map's values, so addFlag, removeFlag and clearFlags show through getAllFlags
 * at once. Zone queries are delegated to the held zone. The static block registers a JSON adapter
 * that writes id, name, priority, zone and flags, and rebuilds a region through the same
 * constructor.
 */
package ru.oblavan.core.region;

import com.google.common.collect.Range;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.Identifiable;
import ru.oblavan.core.TypeAdapter;
import ru.oblavan.core.build.EnumZoneType;
import ru.oblavan.core.build.models.IZone;
import ru.oblavan.core.build.models.ZoneTypeAdapter;
import ru.oblavan.core.build.models.ZoneTypeAdapters;
import ru.oblavan.core.math.V3;

/**
 * Default region implementation.
 */
@ToString
@EqualsAndHashCode(exclude = "flagsView")
public class DefaultRegion<T extends IZone> implements Region<T> {

    static {
        GlobalSerializers.configure(builder -> {
            class DRTypeAdapter implements TypeAdapter<DefaultRegion<?>> {

                @Override
                public DefaultRegion<?> deserialize(JsonElement src, Type type, JsonDeserializationContext ctx) throws JsonParseException {
                    final JsonObject json = src.getAsJsonObject();
                    final UUID id = ctx.deserialize(json.get("id"), UUID.class);
                    // Name, priority and zone must be present; only the flags member may be
                    // absent.
                    final String name = json.getAsJsonPrimitive("name").getAsString();
                    final int priority = json.getAsJsonPrimitive("priority").getAsInt();
                    final IZone zone = ZoneTypeAdapters.deserializeZone(json.getAsJsonObject("zone"), ctx);
                    final JsonArray flagsArray = json.getAsJsonArray("flags");
                    final Collection<Flag<?>> flags;
                    // A missing flags array means no flags, matching serialize, which leaves the
                    // array out when there are none.
                    if (flagsArray == null) {
                        flags = Collections.emptyList();
                    } else {
                        int size = flagsArray.size();
                        Iterator<JsonElement> iterator = flagsArray.iterator();
                        flags = new ArrayList<>(size);
                        // Counting size down reads exactly size elements; each must be a JSON
                        // object.
                        while (size-- > 0) {
                            flags.add(FlagTypeAdapters.deserializeFlag(iterator.next().getAsJsonObject(), ctx));
                        }
                    }
                    // Going through the public constructor copies and normalizes the zone again,
                    // and duplicate flag ids throw IllegalStateException.
                    return new DefaultRegion<>(id, name, zone, priority, flags);
                }

                @Override
                public JsonElement serialize(DefaultRegion<?> src, Type type, JsonSerializationContext ctx) {
                    JsonObject json = new JsonObject();
                    json.add("id", ctx.serialize(src.id, UUID.class));
                    json.addProperty("name", src.name);
                    json.addProperty("priority", src.priority);
                    json.add("zone", ctx.serialize(src.zone));
                    Collection<Flag<?>> flags = src.flagsView;
                    int size = flags.size();
                    // flags are written only when there are any
                    if (size != 0) {
                        final JsonArray array = new JsonArray();
                        Iterator<Flag<?>> iterator = flags.iterator();
                        while (size-- > 0)
                            array.add(ctx.serialize(iterator.next()));
                        json.add("flags", array);
                    }
                    return json;
                }
            }
            // registerTypeAdapter binds this adapter to DefaultRegion exactly, not to its
            // subclasses.
            builder.registerTypeAdapter(DefaultRegion.class, new DRTypeAdapter());
        });
    }

    /**
     * The unique id of the region
     */
    private final UUID id;
    /**
     * The name of the region
     */
    private final String name;
    /**
     * The zone of the region
     */
    private final T zone;
    /**
     * The priority of the region
     */
    private final int priority;

    /**
     * Live view of flagsById.values(), left out of equals and hashCode because it only mirrors
     * that map; callers cannot modify through it.
     */
    private final Collection<Flag<?>> flagsView;
    /**
     * One flag per id; iteration order, and so the order flags are serialized in, comes from this
     * map, not from the input collection.
     */
    private final Map<String, Flag<?>> flagsById;

    /**
     * Constructs an instance
     *
     * @param id       the unique id of the region
     * @param name     the name of the region
     * @param zone     the zone of the region
     * @param priority the priority of the region
     * @param flags    the flags of the region
     */
    @SuppressWarnings("unchecked")
    public DefaultRegion(UUID id, String name, T zone, int priority, Collection<Flag<?>> flags) {
        this.id = id;
        this.name = name;
        // Copying first leaves the caller's zone untouched by normalize; the cast to T is
        // unchecked and holds only if copy keeps the zone's class.
        this.zone = (T) zone.copy();
        this.zone.normalize();
        this.priority = priority;
        // Flags are stored as given, not copied; two flags with the same id make toMap throw
        // IllegalStateException.
        this.flagsById = flags.stream().collect(Collectors.toMap(Identifiable::getId, Function.identity()));
        this.flagsView = Collections.unmodifiableCollection(flagsById.values());
    }

    @Override
    public Collection<Flag<?>> getAllFlags() {
        return flagsView;
    }

    @Override
    public boolean addFlag(Flag<?> flag) {
        // Returns false and keeps the existing flag when one with that id is already stored.
        return flagsById.putIfAbsent(flag.getId(), flag) == null;
    }

    @Override
    public boolean removeFlag(Flag<?> flag) {
        // Removes only if the flag stored under that id equals the given one, so a different flag
        // sharing the id stays.
        return flagsById.remove(flag.getId(), flag);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> Flag<V> removeFlag(String flagName) {
        // Returns null when no flag has that id; the cast is unchecked, so a wrong V fails only
        // where the value is used.
        return (Flag<V>) flagsById.remove(flagName);
    }

    @Override
    public Collection<Flag<?>> clearFlags() {
        Map<String, Flag<?>> flags = flagsById;
        // The snapshot is taken before clear so the removed flags can still be returned; the live
        // view is empty afterwards.
        HashSet<Flag<?>> copy = new HashSet<>(flags.values());
        flags.clear();
        return copy;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> Flag<V> getFlag(String id) {
        return (Flag<V>) flagsById.get(id);
    }

    @Override
    public int compareTo(Region<?> o) {
        // Orders by ascending priority: priorities 10 and 3 give 7, so the first region sorts
        // after the second.
        return this.getPriority() - o.getPriority();
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public T getZone() {
        return zone;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    public String getTag() {
        return getZone().getTag();
    }

    public EnumZoneType getZoneType() {
        return getZone().getZoneType();
    }

    public boolean isInZone(V3 point) {
        return getZone().isInZone(point);
    }

    public ZoneTypeAdapter<?> getTypeAdapter() {
        return getZone().getTypeAdapter();
    }

    @Override
    public Range<V3> toRange() {
        return getZone().toRange();
    }

    /**
     * Normalizes the held copy in place; the constructor has already normalized it once.
     */
    public void normalize() {
        getZone().normalize();
    }

    /**
     * Returns a copy of the zone only, typed as IZone, not a copy of the region.
     */
    public IZone copy() {
        return getZone().copy();
    }

}
