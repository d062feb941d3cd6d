/*
 * Builds the Gson serializers and deserializers for each zone shape, and routes raw zone JSON to
 * the right one by its type field. Every adapter comes from newAdapter. To serialize, it writes
 * the tag and the serialized zone type into a fresh object, then lets a per-shape appender add
 * that shape's fields. To deserialize, it wraps the object and the Gson context for a per-shape
 * converter, which reads the tag and the shape fields back into a constructor. deserializeZone
 * reads the type string, resolves it with EnumZoneType.valueOf, and calls that constant's adapter.
 */
package ru.oblavan.core.build.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.Function;

import ru.oblavan.core.build.EnumZoneType;
import ru.oblavan.core.formatting.Color;
import ru.oblavan.core.math.V3;

public final class ZoneTypeAdapters {

    /**
     * JSON keys shared by every adapter: newAdapter's serializer writes them, and deserializeZone
     * and extractTag read them back.
     */
    private static final String FIELD_TYPE = "type";
    private static final String FIELD_TAG = "tag";

    /**
     * Box stores a color and two vectors under "a" and "b"; the converter must read exactly the
     * keys the appender writes.
     */
    public static final ZoneTypeAdapter<Box> BOX_ADAPTER = newAdapter(o -> {
        JsonSerializationContext ctx = o.ctx;
        JsonObject json = o.json;
        Box box = o.zone;
        json.add("color", ctx.serialize(box.getColor(), Color.class));
        json.add("a", ctx.serialize(box.getA(), V3.class));
        json.add("b", ctx.serialize(box.getB(), V3.class));
    }, o -> {
        JsonObject json = o.json;
        JsonDeserializationContext ctx = o.ctx;
        return new Box(extractTag(json),
                ctx.deserialize(json.get("color"), Color.class),
                ctx.deserialize(json.get("a"), V3.class),
                ctx.deserialize(json.get("b"), V3.class)
        );
    });
    /**
     * Chunk writes plain integer properties and needs no context; if "x" or "z" is absent,
     * getAsJsonPrimitive returns null and getAsInt throws.
     */
    public static final ZoneTypeAdapter<Chunk> CHUNK_ADAPTER = newAdapter(o -> {
        JsonObject json = o.json;
        Chunk chunk = o.zone;
        json.addProperty("x", chunk.getX());
        json.addProperty("z", chunk.getZ());
    }, o -> {
        JsonObject json = o.json;
        return new Chunk(extractTag(json),
                json.getAsJsonPrimitive("x").getAsInt(),
                json.getAsJsonPrimitive("z").getAsInt()
        );
    });
    public static final ZoneTypeAdapter<Cylinder> CYLINDER_ADAPTER = newAdapter(o -> {
        JsonObject json = o.json;
        JsonSerializationContext ctx = o.ctx;
        Cylinder cylinder = o.zone;
        // These serialize calls pass no type argument, so Gson uses each value's runtime class,
        // unlike the other adapters, which name Color or V3 explicitly.
        json.add("color", ctx.serialize(cylinder.getColour()));
        json.add("center", ctx.serialize(cylinder.getCentre()));
        json.add("radiusVector", ctx.serialize(cylinder.getRadiusVector()));
    }, o -> {
        JsonObject json = o.json;
        JsonDeserializationContext ctx = o.ctx;
        return new Cylinder(extractTag(json),
                ctx.deserialize(json.get("color"), Color.class),
                ctx.deserialize(json.get("center"), V3.class),
                ctx.deserialize(json.get("radiusVector"), V3.class)
        );
    });
    /**
     * The TypeToken keeps the generic TreeMap<Integer, V3> type, so Gson rebuilds the keys as
     * Integer and the values as V3 instead of guessing; the same type is used in both directions.
     */
    private static final Type POLYGON_VERTICES_TYPE =
            new TypeToken<TreeMap<Integer, V3>>() {
            }.getType();
    /**
     * Polygon stores its color and its vertices as an index-keyed map; Gson writes the integer
     * keys as JSON strings, and the TypeToken turns them back into integers, kept in ascending
     * order by the TreeMap.
     */
    public static final ZoneTypeAdapter<Polygon> POLYGON_ADAPTER = newAdapter(o -> {
        JsonObject json = o.json;
        JsonSerializationContext ctx = o.ctx;
        Polygon polygon = o.zone;
        json.add("color", ctx.serialize(polygon.getColor(), Color.class));
        json.add("vertices", ctx.serialize(polygon.getVertices(), POLYGON_VERTICES_TYPE));
    }, o -> {
        JsonObject json = o.json;
        JsonDeserializationContext ctx = o.ctx;
        return new Polygon(extractTag(json),
                ctx.deserialize(json.get("color"), Color.class),
                ctx.deserialize(json.get("vertices"), POLYGON_VERTICES_TYPE)
        );
    });
    /**
     * Schematic has the same fields as Box plus a "center" vector.
     */
    public static final ZoneTypeAdapter<Schematic> SCHEMATIC_ADAPTER = newAdapter(o -> {
        JsonObject json = o.json;
        JsonSerializationContext ctx = o.ctx;
        Schematic schematic = o.zone;
        json.add("color", ctx.serialize(schematic.getColor(), Color.class));
        json.add("a", ctx.serialize(schematic.getA(), V3.class));
        json.add("b", ctx.serialize(schematic.getB(), V3.class));
        json.add("center", ctx.serialize(schematic.getCenter(), V3.class));
    }, o -> {
        JsonObject json = o.json;
        JsonDeserializationContext ctx = o.ctx;
        return new Schematic(extractTag(json),
                ctx.deserialize(json.get("color"), Color.class),
                ctx.deserialize(json.get("a"), V3.class),
                ctx.deserialize(json.get("b"), V3.class),
                ctx.deserialize(json.get("center"), V3.class)
        );
    });
    /**
     * Sphere has the same keys as Cylinder but passes the explicit Color and V3 types when
     * serializing.
     */
    public static final ZoneTypeAdapter<Sphere> SPHERE_ADAPTER = newAdapter(o -> {
        JsonObject json = o.json;
        JsonSerializationContext ctx = o.ctx;
        Sphere sphere = o.zone;
        json.add("color", ctx.serialize(sphere.getColour(), Color.class));
        json.add("center", ctx.serialize(sphere.getCentre(), V3.class));
        json.add("radiusVector", ctx.serialize(sphere.getRadiusVector(), V3.class));
    }, o -> {
        JsonObject json = o.json;
        JsonDeserializationContext ctx = o.ctx;
        return new Sphere(extractTag(json),
                ctx.deserialize(json.get("color"), Color.class),
                ctx.deserialize(json.get("center"), V3.class),
                ctx.deserialize(json.get("radiusVector"), V3.class)
        );
    });

    /**
     * @param json - must be a <b>raw</b> json object
     * @param ctx  - deserialization context to deserialize zone fields
     * @return the deserialized zone
     */
    public static IZone deserializeZone(JsonObject json, JsonDeserializationContext ctx) {
        // The "type" value must exactly match an EnumZoneType constant name, or valueOf throws
        // IllegalArgumentException; the Type argument is passed as null because every adapter
        // ignores it.
        return EnumZoneType.valueOf(json.getAsJsonPrimitive(FIELD_TYPE).getAsString())
                .getTypeAdapter()
                .deserialize(json, null, ctx);
    }

    /**
     * Every converter calls this first; the tag must be present as a JSON primitive.
     */
    private static String extractTag(JsonObject json) {
        return json.getAsJsonPrimitive(FIELD_TAG).getAsString();
    }

    /**
     * The appender receives the zone, the object already holding tag and type, and the context;
     * the converter receives only the object and the context.
     */
    private static <T extends IZone> ZoneTypeAdapter<T> newAdapter(
            Consumer<SerializationContext<T>> valueAppender,
            Function<DeserializationContext, T> converter
    ) {
        return new ZoneTypeAdapter<T>() {
            @Override
            public T deserialize(JsonElement json, Type ignored, JsonDeserializationContext ctx)
                    throws JsonParseException {
                // getAsJsonObject throws if the element is not a JSON object, such as an array or
                // a primitive.
                return converter.apply(new DeserializationContext(json.getAsJsonObject(), ctx));
            }

            @Override
            @SuppressWarnings("unchecked")
            public JsonElement serialize(T src, Type ignored, JsonSerializationContext ctx) {
                // The tag and type are written before the appender runs, so an appender that wrote
                // "tag" or "type" would overwrite them.
                JsonObject rawJson = new JsonObject();
                rawJson.addProperty(FIELD_TAG, src.getTag());
                rawJson.add(FIELD_TYPE, ctx.serialize(
                        src.getZoneType(),
                        EnumZoneType.class
                ));
                valueAppender.accept(new SerializationContext<>(src, rawJson, ctx));
                return rawJson;
            }
        };
    }

    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private ZoneTypeAdapters() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Carries the zone being written, the target object and the Gson context into an appender
     * lambda.
     */
    private static class SerializationContext<T extends IZone> {
        final T zone;
        final JsonObject json;
        final JsonSerializationContext ctx;

        SerializationContext(T zone, JsonObject json, JsonSerializationContext ctx) {
            this.zone = zone;
            this.json = json;
            this.ctx = ctx;
        }
    }

    /**
     * Carries the source object and the Gson context into a converter lambda.
     */
    private static class DeserializationContext {
        final JsonObject json;
        final JsonDeserializationContext ctx;

        DeserializationContext(JsonObject json, JsonDeserializationContext ctx) {
            this.json = json;
            this.ctx = ctx;
        }
    }
}
