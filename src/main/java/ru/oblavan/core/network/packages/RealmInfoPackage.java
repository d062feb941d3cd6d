/*
 * Wraps a single RealmInfo, which the Gson adapter registered through GlobalSerializers writes and
 * reads under the key "realmInfo" only. It also overrides getOldClassName with a fixed name from
 * another package.
 */
package ru.oblavan.core.network.packages;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import lombok.EqualsAndHashCode;
import lombok.Value;

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.TypeAdapter;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.realm.RealmInfo;

@Value
@EqualsAndHashCode(callSuper = true)
public class RealmInfoPackage extends CorePackage {

    /**
     * Returns a fixed fully qualified name rather than this class's own, so anything keyed on
     * getOldClassName sees that string for this type.
     */
    @Override
    public String getOldClassName() {
        return "pw.lach.oblavan.core.realm.packages.RealmInfoPackage";
    }

    static {
        GlobalSerializers.configure(builder -> {
            class RIPTypeAdapter implements TypeAdapter<RealmInfoPackage> {

                @Override
                public RealmInfoPackage deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) throws JsonParseException {
                    JsonObject obj = json.getAsJsonObject();
                    // Only realmInfo is read; the inherited id is neither read here nor written
                    // below.
                    return new RealmInfoPackage(ctx.deserialize(obj.get("realmInfo"), RealmInfo.class));
                }

                @Override
                public JsonElement serialize(RealmInfoPackage src, Type type, JsonSerializationContext ctx) {
                    JsonObject obj = new JsonObject();
                    obj.add("realmInfo", ctx.serialize(src.realmInfo, RealmInfo.class));
                    return obj;
                }
            }

            builder.registerTypeAdapter(RealmInfoPackage.class, new RIPTypeAdapter());
        });
    }

    RealmInfo realmInfo;

}
