/*
 * Records an author as a V3 position and a name, and registers a Gson adapter with
 * GlobalSerializers when the class initializes. The adapter writes {"v3": ..., "author": ...},
 * handing the position to the context's V3 serializer. It reads the same two keys back through the
 * all-args constructor.
 */
package ru.oblavan.core.build.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.val;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.TypeAdapter;
import ru.oblavan.core.math.V3;

@Data @AllArgsConstructor
public class Author {

    static {
        GlobalSerializers.configure(builder -> {
            class ATypeAdapter implements TypeAdapter<Author> {
                public Author deserialize(
                        JsonElement src,
                        Type type,
                        JsonDeserializationContext ctx) throws JsonParseException {
                    // getAsJsonObject throws if the element is not an object. If the "author" key
                    // is missing, getAsJsonPrimitive returns null, and the getAsString call on it
                    // then throws.
                    val json = src.getAsJsonObject();
                    return new Author(ctx.deserialize(json.get("v3"), V3.class),
                            json.getAsJsonPrimitive("author").getAsString());
                }

                public JsonElement serialize(Author src, Type type, JsonSerializationContext ctx) {
                    val json = new JsonObject();
                    json.add("v3", ctx.serialize(src.v3, V3.class));
                    json.addProperty("author", src.author);
                    return json;
                }
            }
            builder.registerTypeAdapter(Author.class, new ATypeAdapter());
        });
    }

    private final V3 v3;
    private final String author;

}
