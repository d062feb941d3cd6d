/*
 * Holds a path as a list of V3 vertices with a colour and a height, and registers a Gson adapter
 * for it with GlobalSerializers when the class is first initialised. The adapter writes and reads
 * a JSON object with the keys vertices, color and pathHeight, so the colour field travels under
 * the key color.
 */
package ru.oblavan.core.build.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import lombok.Data;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.TypeAdapter;
import ru.oblavan.core.formatting.Color;
import ru.oblavan.core.math.V3;

@Data
public class Path {
    static {
        GlobalSerializers.configure(builder -> {
            class PTypeAdapter implements TypeAdapter<Path> {
                /**
                 * The TypeToken keeps the List<V3> element type, which List.class would lose to
                 * erasure, so Gson rebuilds each vertex as a V3.
                 */
                private final Type verticesType = new TypeToken<List<V3>>() {
                }.getType();

                @Override
                public Path deserialize(JsonElement src, Type type, JsonDeserializationContext ctx) throws JsonParseException {
                    // The input must be a JSON object holding pathHeight as a number; if that key
                    // is absent, getAsJsonPrimitive yields null and the read fails.
                    JsonObject json = src.getAsJsonObject();
                    return new Path(
                            ctx.deserialize(json.get("vertices"), verticesType),
                            ctx.deserialize(json.get("color"), Color.class),
                            json.getAsJsonPrimitive("pathHeight").getAsDouble()
                    );
                }

                @Override
                public JsonElement serialize(Path src, Type type, JsonSerializationContext ctx) {
                    JsonObject json = new JsonObject();
                    json.add("vertices", ctx.serialize(src.vertices, verticesType));
                    json.add("color", ctx.serialize(src.colour, Color.class));
                    json.addProperty("pathHeight", src.pathHeight);
                    return json;
                }
            }
            builder.registerTypeAdapter(Path.class, new PTypeAdapter());
        });
    }

    private final List<V3> vertices;
    private final Color colour;
    private double pathHeight = 1;

    public Path(List<V3> vertices, Color colour) {
        this.vertices = vertices;
        this.colour = colour;
    }

    public Path(List<V3> vertices, Color colour, double pathHeight) {
        this.vertices = vertices;
        this.colour = colour;
        this.pathHeight = pathHeight;
    }

}
