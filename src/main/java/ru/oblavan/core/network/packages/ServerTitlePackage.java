/*
 * Carries a title to show, addressed by a target RealmId, a permission string and a tag. When the
 * class is initialized, its static block registers a JSON adapter with GlobalSerializers. The
 * adapter writes all four values under fixed keys and reads the same keys back into the
 * constructor. Encoding the Title itself is left to the serialization context.
 */
package ru.oblavan.core.network.packages;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import lombok.Data;
import lombok.EqualsAndHashCode;

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.TypeAdapter;
import ru.oblavan.core.message.Title;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.realm.RealmId;

@EqualsAndHashCode(callSuper = true)
@Data
public final class ServerTitlePackage extends CorePackage {
    private final RealmId target;

    private final String permission;

    private final Title title;
    private final String tag;

    static {
        GlobalSerializers.configure(builder -> {
            class STP implements TypeAdapter<ServerTitlePackage> {
                @Override
                public ServerTitlePackage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    // A non-object JSON element makes getAsJsonObject throw before any field is
                    // read.
                    JsonObject obj = json.getAsJsonObject();

                    // Arguments are read in constructor order: target, permission, title, tag.
                    // Permission and tag are both Strings, so swapping those two lines would
                    // compile yet exchange the values.
                    return new ServerTitlePackage(
                            context.deserialize(obj.get("target"), RealmId.class),
                            context.deserialize(obj.get("permission"), String.class),

                            context.deserialize(obj.get("title"), Title.class),
                            context.deserialize(obj.get("tag"), String.class)
                    );
                }

                @Override
                public JsonElement serialize(ServerTitlePackage src, Type typeOfSrc, JsonSerializationContext context) {
                    JsonObject obj = new JsonObject();

                    obj.add("target", context.serialize(src.target, RealmId.class));
                    obj.add("permission", context.serialize(src.permission, String.class));

                    obj.add("title", context.serialize(src.title, Title.class));
                    obj.add("tag", context.serialize(src.tag, String.class));

                    return obj;
                }
            }

            builder.registerTypeAdapter(ServerTitlePackage.class, new STP());
        });
    }

    public ServerTitlePackage(RealmId target, String permission, Title title, String tag) {
        this.target = target;
        this.permission = permission;
        this.title = title;
        this.tag = tag;
    }
}
