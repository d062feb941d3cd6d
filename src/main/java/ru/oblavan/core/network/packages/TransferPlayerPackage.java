/*
 * Asks for a player, given by UUID, to be moved to a realm, and carries a boolean named
 * checkOverflow along with the request. A static initializer registers a Gson adapter through
 * GlobalSerializers. That adapter maps the three fields to the JSON keys player, realmId and
 * checkOverflow.
 */
package ru.oblavan.core.network.packages;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.TypeAdapter;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.realm.RealmId;

@EqualsAndHashCode(callSuper = true)
@Getter
public final class TransferPlayerPackage extends CorePackage {

    static {
        GlobalSerializers.configure(builder -> {
            class TPP implements TypeAdapter<TransferPlayerPackage> {

                @Override
                public TransferPlayerPackage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx) throws JsonParseException {
                    JsonObject obj = json.getAsJsonObject();
                    // A missing checkOverflow key reads as false, so {"player": ..., "realmId":
                    // ...} builds a package with checkOverflow false. A key that is present must
                    // be a JSON primitive that converts to a boolean.
                    return new TransferPlayerPackage(
                            ctx.deserialize(obj.get("player"), UUID.class),
                            ctx.deserialize(obj.get("realmId"), RealmId.class),
                            obj.has("checkOverflow") && obj.getAsJsonPrimitive("checkOverflow").getAsBoolean()
                    );
                }

                @Override
                public JsonElement serialize(TransferPlayerPackage src, Type typeOfSrc, JsonSerializationContext ctx) {
                    JsonObject obj = new JsonObject();
                    obj.add("player", ctx.serialize(src.player, UUID.class));
                    obj.add("realmId", ctx.serialize(src.realmId, RealmId.class));
                    // The flag is written every time, even when false, so this adapter's output
                    // always has all three keys.
                    obj.addProperty("checkOverflow", src.checkOverflow);
                    return obj;
                }

            }
            builder.registerTypeAdapter(TransferPlayerPackage.class, new TPP());
        });
    }

    private final UUID player;
    private final RealmId realmId;
    private final boolean checkOverflow;

    public TransferPlayerPackage(UUID player, RealmId realmId, boolean checkOverflow) {
        this.player = player;
        this.realmId = realmId;
        this.checkOverflow = checkOverflow;
    }

}
