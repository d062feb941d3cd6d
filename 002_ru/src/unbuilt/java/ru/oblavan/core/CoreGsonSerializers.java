/*
 * Registers Gson adapters for RealmId, GsonCorePackageWrapper and IntList with GlobalSerializers,
 * then bakes the configuration, all inside a static initializer that the JVM runs once, on first
 * initialization of the class. Each adapter is a local class handling both directions, so one
 * registered instance covers both reading and writing. RealmId and the wrapper map to JSON objects
 * with named fields, and an IntList maps to a flat JSON array of ints.
 */
package ru.oblavan.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.lang.reflect.Type;

import ru.oblavan.core.network.GsonCorePackageWrapper;
import ru.oblavan.core.realm.RealmId;

final class CoreGsonSerializers {

    static {
        GlobalSerializers.configure(builder -> {
            class TypeAdapter implements JsonSerializer<RealmId>, JsonDeserializer<RealmId> {
                @Override
                public RealmId deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) throws JsonParseException {
                    // getAsJsonObject throws IllegalStateException if the element is not a JSON
                    // object, so a bare number or string is rejected here.
                    JsonObject obj = json.getAsJsonObject();
                    // Reads a RealmId from an object of the form {"typeName": ..., "id": ...},
                    // which is the same shape serialize() writes.
                    return RealmId.unsafeOf(
                            ctx.deserialize(obj.getAsJsonPrimitive("typeName"), String.class),
                            ctx.deserialize(obj.getAsJsonPrimitive("id"), Integer.TYPE));
                }

                @Override
                public JsonElement serialize(RealmId src, Type type, JsonSerializationContext ctx) {
                    JsonObject obj = new JsonObject();
                    obj.add("typeName", ctx.serialize(src.getTypeName(), String.class));
                    // The id goes out as an int primitive, matching the Integer.TYPE read in
                    // deserialize().
                    obj.add("id", ctx.serialize(src.getId(), Integer.TYPE));
                    return obj;
                }
            }
            builder.registerTypeAdapter(RealmId.class, new TypeAdapter());
        }, false);


        GlobalSerializers.configure(builder -> {
            class TypeAdapter implements JsonSerializer<GsonCorePackageWrapper>, JsonDeserializer<GsonCorePackageWrapper> {
                @Override
                public GsonCorePackageWrapper deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx) throws JsonParseException {
                    JsonObject obj = json.getAsJsonObject();
                    // A payload without "source", which serialize() produces for a null source,
                    // makes obj.get return null, and Gson deserializes a null element to null, so
                    // the source round-trips as null.
                    return new GsonCorePackageWrapper(
                            ctx.deserialize(obj.get("source"), String.class),
                            ctx.deserialize(obj.get("className"), String.class),
                            ctx.deserialize(obj.get("objectData"), String.class)
                    );
                }

                @Override
                public JsonElement serialize(GsonCorePackageWrapper src, Type typeOfSrc, JsonSerializationContext ctx) {
                    JsonObject obj = new JsonObject();
                    String source = src.source;
                    // "source" is written only when present, so a null source never appears in the
                    // JSON.
                    if (source != null) obj.add("source", ctx.serialize(source, String.class));
                    obj.add("className", ctx.serialize(src.className, String.class));
                    // objectData is written as a plain string property, not passed through the
                    // context.
                    obj.addProperty("objectData", src.objectData);
                    return obj;
                }
            }
            builder.registerTypeAdapter(GsonCorePackageWrapper.class, new TypeAdapter());
        }, false);

        GlobalSerializers.configure(builder -> {
            class TypeAdapter implements JsonSerializer<IntList>, JsonDeserializer<IntList> {
                @Override
                public IntList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    // The cast throws ClassCastException when the JSON is not an array.
                    JsonArray array = (JsonArray) json;
                    int size = array.size();
                    IntArrayList list = new IntArrayList(size);
                    // size(size) grows the list to its final length, filled with zeros, so that
                    // set() at any index below size is valid, since set() cannot append.
                    list.size(size);
                    // Fills from the last slot down to the first: for [4, 7], size 2 gives set(1,
                    // 7) and then set(0, 4).
                    while (size-- > 0) {
                        list.set(size, array.get(size).getAsInt());
                    }
                    return list;
                }

                @Override
                public JsonElement serialize(IntList src, Type typeOfSrc, JsonSerializationContext context) {
                    int size = src.size();
                    // The array is presized to the list length, and the loop keeps the elements in
                    // list order.
                    JsonArray array = new JsonArray(size);
                    for (int i = 0; i < size; i++) {
                        array.add(new JsonPrimitive(src.getInt(i)));
                    }
                    return array;
                }
            }
            // Registered as a hierarchy adapter, so every IntList implementation uses it, not only
            // the exact interface type.
            builder.registerTypeHierarchyAdapter(IntList.class, new TypeAdapter());
        }, false);

        // Called after all three configure() calls, so it sees every adapter configured above.
        GlobalSerializers.bake();
    }

    /**
     * Empty on purpose: calling it forces class initialization, which runs the static block above
     * exactly once, however often it is called.
     */
    static void initialize() {
    }

    private CoreGsonSerializers() {
        // Throwing here also stops reflective instantiation, since the private modifier alone does
        // not.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
