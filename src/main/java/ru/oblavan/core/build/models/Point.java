/*
 * Holds a single V3 position with a string tag and, on class initialisation, registers a Gson
 * adapter that maps it to a JSON object with the keys v3 and tag. Both fields are non-final, so
 * Lombok's @Data gives them setters as well as getters, equals, hashCode and toString.
 */
package ru.oblavan.core.build.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import lombok.Data;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.TypeAdapter;
import ru.oblavan.core.math.V3;

@Data
public class Point {
    static {
        GlobalSerializers.configure(builder -> {
            class PTypeAdapter implements TypeAdapter<Point> {
                @Override
                public Point deserialize(JsonElement src, Type type, JsonDeserializationContext ctx) throws JsonParseException {
                    JsonObject json = src.getAsJsonObject();
                    // tag must be a JSON primitive; if the key is absent, getAsJsonPrimitive
                    // yields null and the read fails, while v3 is handed to whatever adapter the
                    // context holds for V3.
                    return new Point(
                            ctx.deserialize(json.get("v3"), V3.class),
                            json.getAsJsonPrimitive("tag").getAsString()
                    );
                }

                @Override
                public JsonElement serialize(Point src, Type type, JsonSerializationContext ctx) {
                    JsonObject json = new JsonObject();
                    json.add("v3", ctx.serialize(src.v3, V3.class));
                    json.addProperty("tag", src.tag);
                    return json;
                }
            }
            builder.registerTypeAdapter(Point.class, new PTypeAdapter());
        });
    }

    private V3 v3;
    private String tag;

    public Point(V3 v3, String tag) {
        this.v3 = v3;
        this.tag = tag;
    }
}
