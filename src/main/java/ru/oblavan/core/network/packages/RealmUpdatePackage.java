/*
 * Pairs an UpdateType command (ADD, REMOVE or UPDATE) with the RealmInfo it applies to. A Gson
 * adapter registered through GlobalSerializers stores the command under "command" and the info
 * under "realmInfo"; the inherited id is not carried. getOldClassName is overridden with a fixed
 * name from another package.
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
public class RealmUpdatePackage extends CorePackage {

    @Override
    public String getOldClassName() {
        return "pw.lach.oblavan.core.realm.packages.RealmUpdatePackage";
    }

    static {
        GlobalSerializers.configure(builder -> {
            class RUP implements TypeAdapter<RealmUpdatePackage> {

                @Override
                public RealmUpdatePackage deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) throws JsonParseException {
                    JsonObject obj = json.getAsJsonObject();
                    // Arguments follow the field declaration order, command then realmInfo,
                    // because @Value generates its constructor from that order; reordering the
                    // fields would break this call.
                    return new RealmUpdatePackage(ctx.deserialize(obj.get("command"), UpdateType.class), ctx.deserialize(obj.get("realmInfo"), RealmInfo.class));
                }

                @Override
                public JsonElement serialize(RealmUpdatePackage src, Type type, JsonSerializationContext ctx) {
                    JsonObject obj = new JsonObject();
                    obj.add("command", ctx.serialize(src.command, UpdateType.class));
                    obj.add("realmInfo", ctx.serialize(src.realmInfo, RealmInfo.class));
                    return obj;
                }
            }

            builder.registerTypeAdapter(RealmUpdatePackage.class, new RUP());
        });
    }

    /**
     * Gson writes enum constants by name by default, so renaming a constant changes the value that
     * is sent.
     */
    public enum UpdateType {ADD, REMOVE, UPDATE}

    UpdateType command;
    RealmInfo realmInfo;

}
