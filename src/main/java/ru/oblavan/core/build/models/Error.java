/*
 * Records a problem found in a build world as a V3 position and a reason text, and registers a
 * Gson adapter with GlobalSerializers when the class initializes. The adapter writes {"v3": ...,
 * "reason": ...}, handing the position to the context's V3 serializer. It reads the same keys back
 * through the two-argument constructor. Code outside this package must use the full name, since
 * the simple name Error refers to java.lang.Error there.
 */
package ru.oblavan.core.build.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import lombok.Data;
import lombok.val;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.TypeAdapter;
import ru.oblavan.core.math.V3;

@Data
public class Error {

    static {
        GlobalSerializers.configure(builder -> {
            class ETypeAdapter implements TypeAdapter<Error> {
                public Error deserialize(JsonElement src, Type type, JsonDeserializationContext ctx) throws JsonParseException {
                    val json = src.getAsJsonObject();
                    return new Error(ctx.deserialize(json.get("v3"), V3.class),
                            json.getAsJsonPrimitive("reason").getAsString());
                }

                public JsonElement serialize(Error src, Type type, JsonSerializationContext ctx) {
                    val json = new JsonObject();
                    json.add("v3", ctx.serialize(src.v3, V3.class));
                    json.addProperty("reason", src.reason);
                    return json;
                }
            }
            builder.registerTypeAdapter(Error.class, new ETypeAdapter());
        });
    }

    public Error(V3 v3, String reason) {
        this.v3 = v3;
        this.reason = reason;
    }

    private V3 v3;
    private String reason;

}
