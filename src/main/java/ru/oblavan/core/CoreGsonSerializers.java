/*
 * Registers Gson adapters for RealmId and GsonCorePackageWrapper with GlobalSerializers and then
 * bakes them, all inside a static initializer. initialize has an empty body; calling it triggers
 * class initialization, which the JVM runs once. CoreApi calls it only after confirming that Gson
 * can be loaded.
 */
package ru.oblavan.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import ru.oblavan.core.network.GsonCorePackageWrapper;
import ru.oblavan.core.realm.RealmId;

final class CoreGsonSerializers {

    private CoreGsonSerializers() {
        //This is a utility class and cannot be instantiated.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    static {
        GlobalSerializers.configure((builder) -> {
            class TypeAdapter implements JsonSerializer<RealmId>, JsonDeserializer<RealmId> {
                @Override
                public RealmId deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) throws JsonParseException {
                    // RealmId is written as an object with typeName and id members, and is read
                    // back from the same two members through RealmId.unsafeOf.
                    JsonObject obj = json.getAsJsonObject();
                    return RealmId.unsafeOf(
                            ctx.deserialize(obj.getAsJsonPrimitive("typeName"), String.class),
                            ctx.deserialize(obj.getAsJsonPrimitive("id"), int.class)
                    );
                }

                @Override
                public JsonElement serialize(RealmId src, Type type, JsonSerializationContext ctx) {
                    JsonObject obj = new JsonObject();
                    obj.add("typeName", ctx.serialize(src.getTypeName(), String.class));
                    obj.add("id", ctx.serialize(src.getId(), int.class));
                    return obj;
                }
            }
            builder.registerTypeAdapter(RealmId.class, new TypeAdapter());
        }, false);
        GlobalSerializers.configure((builder) -> {
            class TypeAdapter implements JsonSerializer<GsonCorePackageWrapper>, JsonDeserializer<GsonCorePackageWrapper> {
                @Override
                public GsonCorePackageWrapper deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx) throws JsonParseException {
                    JsonObject obj = json.getAsJsonObject();
                    return new GsonCorePackageWrapper(
                            ctx.deserialize(obj.get("source"), String.class),
                            ctx.deserialize(obj.get("className"), String.class),
                            ctx.deserialize(obj.get("objectData"), String.class)
                    );
                }

                @Override
                public JsonElement serialize(GsonCorePackageWrapper src, Type typeOfSrc, JsonSerializationContext ctx) {
                    JsonObject obj = new JsonObject();
                    // A null source is left out of the JSON, and on reading, Gson turns a missing
                    // member into null, so the round trip keeps it null. For example, className
                    // a.B with objectData {} and no source becomes
                    // {"className":"a.B","objectData":"{}"}.
                    String source = src.source;
                    if (source != null)
                        obj.add("source", ctx.serialize(source, String.class));
                    obj.add("className", ctx.serialize(src.className, String.class));
                    // objectData is added as a plain string property, so any JSON it holds is
                    // stored as escaped text.
                    obj.addProperty("objectData", src.objectData);
                    return obj;
                }
            }
            builder.registerTypeAdapter(GsonCorePackageWrapper.class, new TypeAdapter());
        }, false);
        GlobalSerializers.bake();
    }

    static void initialize() {}
}
